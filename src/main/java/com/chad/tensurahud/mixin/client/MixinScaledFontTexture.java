/*
 * Forces blur filtering on font glyph textures while SmoothText is active by rewriting setFilter's
 * blur argument before the method body runs.
 */
package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.ui.SmoothText;

import net.minecraft.client.gui.font.FontTexture;
import net.minecraft.client.renderer.texture.AbstractTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Turns on blur filtering for font textures while {@link SmoothText} is active.
 */
@Mixin(value = AbstractTexture.class, remap = false)
public abstract class MixinScaledFontTexture {

    /**
     * Ordinal 0 selects the first boolean, blur; the mipmap flag passes unchanged.
     */
    @ModifyVariable(
            method = "setFilter(ZZ)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0)
    private boolean tensura_hud$smoothCanvas(boolean blur) {
        // A requested blur always passes through; otherwise it becomes true only for a FontTexture
        // while SmoothText is active.
        return blur || (Object) this instanceof FontTexture && SmoothText.active();
    }
}
