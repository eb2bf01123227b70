package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.ui.FontScale;

import java.util.Map;

import net.minecraft.client.gui.font.FontManager;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Redirects every cached font set lookup to the id {@link FontScale#forScale}
 * picks for it, when a font set is loaded under that id.
 */
@Mixin(value = FontManager.class, remap = false)
public abstract class MixinFontScaleVariants {

    @Shadow
    @Final
    private Map<ResourceLocation, FontSet> fontSets;

    @ModifyVariable(method = "getFontSetCached(Lnet/minecraft/resources/ResourceLocation;)Lnet/minecraft/client/gui/font/FontSet;",
            at = @At("HEAD"), argsOnly = true)
    private ResourceLocation tensura_hud$scaleVariant(ResourceLocation id) {
        ResourceLocation resolved = FontScale.forScale(id);
        // A scale variant is fetched under its own id only when its font set is loaded; an unloaded
        // one would draw with the missing font, so the requested id stays.
        if (resolved != id && fontSets.containsKey(resolved)) {
            id = resolved;
        }
        return id;
    }
}
