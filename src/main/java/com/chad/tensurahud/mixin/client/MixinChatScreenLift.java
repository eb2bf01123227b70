package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.ChatLift;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Draws the focused chat on the {@link ChatScreen} moved right by
 * {@link ChatLift#shiftX()} and up by {@link ChatLift#lift()}. The matching hit-test
 * moves live in {@link MixinChatComponentLift}.
 */
@Mixin(value = ChatScreen.class, remap = false)
public abstract class MixinChatScreenLift {

    @WrapOperation(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/components/ChatComponent;render(Lnet/minecraft/client/gui/GuiGraphics;IIIZ)V",
                    remap = false), require = 1, remap = false)
    private void tensura_hud$liftFocusedChat(ChatComponent self, GuiGraphics graphics,
                                             int tickCount, int mouseX, int mouseY, boolean focused,
                                             Operation<Void> original) {
        // Both values are read once, so the whole draw uses a single offset. The hit tests read
        // them on their own and must stay in step with this.
        double lift = ChatLift.lift();
        int shift = ChatLift.shiftX();
        // With no offset, the call skips the push/translate, so the draw is exactly vanilla.
        if (lift == 0.0 && shift == 0) {
            // Nothing to move: draw exactly as vanilla.
            original.call(self, graphics, tickCount, mouseX, mouseY, focused);
            return;
        }
        // Translate only, and always restore the pose even if the draw throws.
        graphics.pose().pushPose();
        // Screen y grows downward, so a positive lift is a negative y translation. No z change.
        graphics.pose().translate(shift, -lift, 0.0);
        try {
            original.call(self, graphics, tickCount, mouseX, mouseY, focused);
        } finally {
            // Popping in finally keeps the pose stack balanced for the rest of the frame even when
            // the chat render throws.
            graphics.pose().popPose();
        }
    }
}
