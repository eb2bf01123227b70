package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.HudEvents;
import com.chad.tensurahud.client.hud.HudGate;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Skips the whole vanilla HUD pass when {@link HudGate#cancelGuiPass} asks for it,
 * by wrapping the HUD's single render entry point rather than each element.
 */
@Mixin(value = Gui.class, remap = false)
public abstract class MixinGuiCover {

    /**
     * Wrapping the single render entry point means a cancelled frame skips every element drawn
     * inside Gui.render, not one element at a time.
     */
    @WrapMethod(method = "render(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/DeltaTracker;)V",
            require = 1, remap = false)
    private void tensura_hud$coverUnderOurScreens(GuiGraphics graphics, DeltaTracker delta,
                                                  Operation<Void> original) {
        // The gate fails open: an exception or a linkage error, such as a class that cannot be
        // loaded, leaves the vanilla HUD drawn.
        boolean cancel;
        try {
            cancel = HudGate.cancelGuiPass(Minecraft.getInstance());
        } catch (RuntimeException | LinkageError t) {
            // Any failure in the gate must never take the HUD pass with it.
            cancel = false;
        }
        if (!cancel) {
            original.call(graphics, delta);
            return;
        }
        // The pass is skipped entirely; tell HudEvents this frame was covered.
        HudEvents.coveredFrame();
    }
}
