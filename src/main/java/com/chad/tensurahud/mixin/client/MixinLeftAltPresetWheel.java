/*
 * Hands vertical wheel scrolls to SkillModeControls before vanilla's scroll handling runs; when it
 * claims one, the rest of onScroll is skipped for that event, so the scroll reaches nothing else.
 */
package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.skills.SkillModeControls;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the preset selector consume vertical wheel scrolls on the game window before the
 * normal scroll handling runs.
 */
@Mixin(value = MouseHandler.class, priority = 1100)
public abstract class MixinLeftAltPresetWheel {

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void tensuraHud$presetWheel(
            long window,
            double horizontal,
            double vertical,
            CallbackInfo callback) {
        // Only events from the game's own window handle are offered; any other handle passes
        // through untouched, and the horizontal amount is never consulted.
        if (window == Minecraft.getInstance().getWindow().getWindow()
                && SkillModeControls.scroll(vertical)) {
            callback.cancel();
        }
    }
}
