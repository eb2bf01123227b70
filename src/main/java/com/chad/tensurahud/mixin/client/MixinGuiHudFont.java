package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.HudGate;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.HudStyles;
import com.chad.tensurahud.client.hud.tempest.RefinedHud;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Two taps on vanilla {@link Gui}: the crosshair sprite is replaced by the style's
 * own reticle ({@link RefinedHud#crosshair}), and {@code getFont} returns the HUD
 * font from {@link HudStyles} when one is available.
 */
@Mixin(value = Gui.class, remap = false)
public abstract class MixinGuiHudFont {

    /** @reason Draw the style's own reticle in place of the vanilla crosshair sprite. */
    @WrapOperation(method = "renderCrosshair",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;blitSprite(Lnet/minecraft/resources/ResourceLocation;IIII)V"),
            remap = false)
    private void tensura_hud$authoredReticle(GuiGraphics graphics, ResourceLocation sprite,
                                             int x, int y, int w, int h, Operation<Void> original) {
        // Only the default vanilla crosshair sprite is replaced, and only when the HUD layer is
        // visible and the style has its own reticle. Every other sprite blitted in renderCrosshair
        // goes through unchanged.
        if (sprite.equals(ResourceLocation.withDefaultNamespace("hud/crosshair"))
                && HudGate.layerVisible(Minecraft.getInstance())
                && RefinedHud.has(HudPieces.style())) {
            RefinedHud.crosshair(graphics, HudPieces.style());
            // Blending is switched back on after the reticle, so the rest of the crosshair pass
            // runs with blending enabled.
            RenderSystem.enableBlend();
        } else {
            original.call(graphics, sprite, x, y, w, h);
        }
    }

    /** @reason Return the HUD font when {@link HudStyles#hudFont()} provides one. */
    @Inject(method = "getFont()Lnet/minecraft/client/gui/Font;", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void tensura_hud$hudFace(CallbackInfoReturnable<Font> cir) {
        // A null font leaves getFont() to return vanilla's font. Otherwise every caller of
        // Gui.getFont() gets the HUD font, not only this mod's code.
        Font hudFont = HudStyles.hudFont();
        if (hudFont != null) {
            cir.setReturnValue(hudFont);
        }
    }
}
