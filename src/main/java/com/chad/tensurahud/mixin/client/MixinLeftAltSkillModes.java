/*
 * Gives SkillModeControls the first look at each Tensura ability key press and release; when it
 * reports a key code as its own, Tensura's handler returns before doing anything with it.
 */
package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.skills.SkillModeControls;

import io.github.manasmods.tensura.client.TensuraKeybinds;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips Tensura's ability key press/release handling for key codes that
 * {@link SkillModeControls} takes over.
 */
@Mixin(value = TensuraKeybinds.class, remap = false)
public abstract class MixinLeftAltSkillModes {

    /**
     * Press and release are checked separately, so the controls must claim both halves of a key
     * for Tensura to see neither; if only the press is claimed, Tensura still receives the
     * release.
     */
    @Inject(method = "onAbilityPressed", at = @At("HEAD"), cancellable = true)
    private static void tensuraHud$modePress(int keyCode, CallbackInfo callback) {
        if (SkillModeControls.pressOriginal(keyCode)) {
            callback.cancel();
        }
    }

    @Inject(method = "onAbilityReleased", at = @At("HEAD"), cancellable = true)
    private static void tensuraHud$modeRelease(int keyCode, CallbackInfo callback) {
        // A claimed release cancels Tensura's handler just as a claimed press does.
        if (SkillModeControls.releaseOriginal(keyCode)) {
            callback.cancel();
        }
    }
}
