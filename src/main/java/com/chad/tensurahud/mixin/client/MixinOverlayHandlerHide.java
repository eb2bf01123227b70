package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.HudGate;

import io.github.manasmods.tensura.client.screen.widgets.OverlayElement;
import io.github.manasmods.tensura.handler.client.OverlayHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the tensura elements this HUD replaces by cancelling their
 * {@code renderElement(element, id, deltaTicks)} call when {@link HudGate} allows it.
 */
@Mixin(value = OverlayHandler.class, remap = false)
public abstract class MixinOverlayHandlerHide {
    // require = 1: if this injection stops applying, tensura elements would draw over ours,
    // so a miss fails loudly.
    @Inject(method = "renderElement(Lio/github/manasmods/tensura/client/screen/widgets/OverlayElement;IF)V",
            at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private static void tensura_hud$hideReplacedElements(OverlayElement overlayElement, int id, float deltaTicks, CallbackInfo ci) {
        // Cancelling at HEAD stops tensura from drawing that element at all. Elements that HudGate
        // does not claim draw as usual. The same method is also wrapped by
        // MixinOverlayHandlerAnalysis.
        if (HudGate.hideTensuraElement(id)) {
            ci.cancel();
        }
    }
}
