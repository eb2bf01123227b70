package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.compat.EliteVoiceNotices;
import com.chad.tensurahud.client.config.InterfaceClientConfig;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Renders the EliteTensura "Voice of the World" notice through the interface's
 * own visual language instead of a second plate.
 */
@Pseudo
@Mixin(targets = "com.johnadmin.elitetensura.client.overlay.VoiceOfTheWorldOverlay", remap = false)
public abstract class MixinEliteVoiceNotice {
    /**
     * @reason Lets {@link EliteVoiceNotices} decide how long a notice stays on screen,
     *         starting from the original duration, while the interface is enabled.
     */
    @Inject(method = "a(Lcom/johnadmin/elitetensura/client/VoiceQueueClient$Batch;D)I",
            at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void tensuraInterface$noticeDuration(@Coerce Object batch, double charsPerSecond,
                                                        CallbackInfoReturnable<Integer> cir) {
        // While the interface is disabled the original duration is left untouched.
        if (InterfaceClientConfig.enabled()) {
            // The original duration goes in as the starting point; whatever EliteVoiceNotices
            // returns replaces it.
            cir.setReturnValue(EliteVoiceNotices.duration(batch, cir.getReturnValueI()));
        }
    }

    /**
     * @reason The original notice renderer is cancelled only when
     *         {@link EliteVoiceNotices#render} reports that it drew the notice itself.
     */
    @Inject(method = "a(Lnet/minecraft/client/gui/GuiGraphics;"
            + "Lcom/johnadmin/elitetensura/client/VoiceQueueClient$Batch;"
            + "FFII)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void tensuraInterface$notice(GuiGraphics graphics, @Coerce Object batch,
                                                float y, float gap, int shown, int visible, CallbackInfo ci) {
        // Short-circuits, so render is not even attempted while the interface is disabled. The
        // original drawer is cancelled only when it returns true.
        if (InterfaceClientConfig.enabled()
                && EliteVoiceNotices.render(graphics, batch, y, gap, shown, visible)) {
            ci.cancel();
        }
    }
}
