package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.HudEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Integration with Tenno Game No Life's charge bar: its charge text offset of 50 is replaced
 * by {@link HudEvents#raisedTextOffset}. {@code @Pseudo} + {@code require=0}: inert without
 * that mod.
 */
@Pseudo
@Mixin(targets = "com.github.b4ndithelps.tennogamenolife.client.render.ChargeBarRenderer",
        remap = false)
public abstract class MixinTennoChargeText {

    /**
     * Every int literal 50 in onRenderGui is replaced, not just the text offset. With require = 0,
     * nothing happens without that mod.
     */
    @ModifyConstant(
            method = "onRenderGui(Lnet/neoforged/neoforge/client/event/RenderGuiLayerEvent$Post;)V",
            constant = @Constant(intValue = 50),
            require = 0,
            remap = false)
    private static int tensura_hud$raiseChargeText(int original) {
        // The original 50 and 34 are both handed to HudEvents, which decides the final offset.
        return HudEvents.raisedTextOffset(original, 34);
    }
}
