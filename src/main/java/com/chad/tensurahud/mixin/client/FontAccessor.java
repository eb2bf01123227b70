package com.chad.tensurahud.mixin.client;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private {@code fonts} lookup on vanilla {@link Font}, which maps a
 * font id to its {@link FontSet}.
 */
@Mixin(Font.class)
public interface FontAccessor {
    /**
     * The prefix keeps this accessor name from colliding with methods other mixins add to Font.
     */
    @Accessor("fonts")
    Function<ResourceLocation, FontSet> tensurahud$fontSets();
}
