/*
 * Intercepts Tensura's text drawing helpers at their start and hands each line's plain text,
 * vertical position and colour to AnalysisCapture.text. A true answer cancels the original draw,
 * so the line is shown only the way the capture handles it; a false answer lets Tensura draw it as
 * usual. The String, Component and scaled-area drawers each get their own handler because their
 * parameter lists differ.
 */
package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.analysis.AnalysisCapture;

import io.github.manasmods.tensura.util.client.RenderHelper;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Offers the text drawn by Tensura's {@link RenderHelper} text drawers to
 * {@link AnalysisCapture}. When the capture takes a line, Tensura's own draw of
 * it is cancelled.
 */
@Mixin(value = RenderHelper.class, remap = false)
public abstract class MixinAnalysisText {

    /**
     * require = 2 makes Mixin fail at load unless both the scrolling and the centered String
     * overloads are found, so a renamed target shows up at startup instead of silently skipping
     * capture.
     */
    @Inject(method = {
            "drawSimpleScrollingText(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIII)V",
            "drawCenteredText(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Ljava/lang/String;IIII)V"
    }, at = @At("HEAD"), cancellable = true, require = 2, remap = false)
    private static void tensura_hud$captureString(GuiGraphics graphics, Font font, String text,
                                                  int x, int y, int width, int color,
                                                  CallbackInfo ci) {
        if (AnalysisCapture.text(text, y, color)) {
            ci.cancel();
        }
    }

    @Inject(method = {
            "drawSimpleScrollingText(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIII)V",
            "drawCenteredText(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;IIII)V"
    }, at = @At("HEAD"), cancellable = true, require = 2, remap = false)
    private static void tensura_hud$captureComponent(GuiGraphics graphics, Font font,
                                                     Component text, int x, int y, int width,
                                                     int color, CallbackInfo ci) {
        // getString flattens the component to its raw characters, so its styling is dropped and
        // only the separate colour argument reaches the capture.
        if (AnalysisCapture.text(text.getString(), y, color)) {
            ci.cancel();
        }
    }

    @Inject(method = "drawScaledTextInArea(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;FFFFI)V",
            at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private static void tensura_hud$captureScaled(GuiGraphics graphics, Font font, Component text,
                                                  float x, float y, float width,
                                                  float height, int color, CallbackInfo ci) {
        // Here y is the float top of the scaled area; x, width and height are not passed on.
        if (AnalysisCapture.text(text.getString(), y, color)) {
            ci.cancel();
        }
    }
}
