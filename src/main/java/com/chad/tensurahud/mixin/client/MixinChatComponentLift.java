package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.ChatLift;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.client.gui.components.ChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Fits the chat's size to {@link ChatLift} and moves every mouse hit test by the
 * same shift and lift that {@link MixinChatScreenLift} applies to the drawing, so
 * clicks land on the text where it is actually drawn.
 */
@Mixin(value = ChatComponent.class, remap = false)
public abstract class MixinChatComponentLift {

    // Lets ChatLift adjust the chat's height.
    @ModifyReturnValue(method = "getHeight()I", at = @At("RETURN"), require = 1, remap = false)
    private int tensura_hud$fitHeight(int height) {
        // Every caller of getHeight() sees the adjusted value, including the chat's own layout
        // code.
        return ChatLift.height(height);
    }

    // Lets ChatLift adjust the chat's width.
    @ModifyReturnValue(method = "getWidth()I", at = @At("RETURN"), require = 1, remap = false)
    private int tensura_hud$fitWidth(int width) {
        return ChatLift.width(width);
    }

    /**
     * The drawing is moved right by shiftX, so the same amount is subtracted to map a screen x
     * back into chat space. For example, with shift 10, a click at x 60 lands on text that vanilla
     * would place at x 50.
     */
    @ModifyVariable(method = "screenToChatX(D)D", at = @At("HEAD"), argsOnly = true, require = 1, remap = false)
    private double tensura_hud$moveHitTest(double x) {
        return x - ChatLift.shiftX();
    }

    // The chat queue click test gets the same shift and lift as the message hit tests.
    // argsOnly ordinals are declaration order: x = 0, y = 1.
    @ModifyVariable(method = "handleChatQueueClicked(DD)Z", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 1, remap = false)
    private double tensura_hud$moveQueueClick(double x) {
        return x - ChatLift.shiftX();
    }

    /**
     * The drawing is moved up by lift, so adding it maps the screen y back. For example, with lift
     * 20, text normally at y 200 is drawn at y 180, and a click at 180 becomes 200.
     */
    @ModifyVariable(method = "screenToChatY(D)D", at = @At("HEAD"), argsOnly = true, require = 1, remap = false)
    private double tensura_hud$liftHitTest(double y) {
        return y + ChatLift.lift();
    }

    @ModifyVariable(method = "handleChatQueueClicked(DD)Z", at = @At("HEAD"), argsOnly = true, ordinal = 1, require = 1, remap = false)
    private double tensura_hud$liftQueueClick(double y) {
        return y + ChatLift.lift();
    }
}
