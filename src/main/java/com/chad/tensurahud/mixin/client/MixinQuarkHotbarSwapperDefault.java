package com.chad.tensurahud.mixin.client;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Optional Quark compatibility: passes null as the second argument of the
 * {@code ZKeyMapping.init} calls in Quark's hotbar swapper key registration, leaving that
 * binding without a default.
 */
@Pseudo
@Mixin(targets = "org.violetmoon.quark.content.management.module.HotbarChangerModule$Client", remap = false)
public abstract class MixinQuarkHotbarSwapperDefault {

    /**
     * Index 1 is the second String of ZKeyMapping.init. Every matching call in registerKeybinds is
     * changed. With require = 0, nothing applies when Quark is absent or the call no longer
     * matches.
     */
    @ModifyArg(
            method = "registerKeybinds",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/violetmoon/zeta/client/event/load/ZKeyMapping;init("
                            + "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)"
                            + "Lnet/minecraft/client/KeyMapping;"),
            index = 1,
            require = 0,
            remap = false)
    private String tensura_hud$unboundHotbarSwapper(String defaultBinding) {
        // The incoming default is ignored; null is always passed.
        return null;
    }
}
