package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.skills.SkillInputHooks;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.handler.client.PlayerInputHandler;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client side of the extra skill slots. Tensura's selected-skill inputs are:
 *
 * <ul>
 *   <li>mouse wheel, which changes the selection;</li>
 *   <li>number keys, which activate the selected skill.</li>
 * </ul>
 *
 * Each lambda is overridden only when {@link SkillInputHooks} returns a result, so every other
 * input stays as Tensura handles it.
 */
@Mixin(value = PlayerInputHandler.class, remap = false)
public abstract class MixinPlayerInputHandlerExtraSlots {

    /**
     * Matched by exact lambda name and descriptor. With require = 0, a mismatch applies nothing
     * and Tensura's wheel handling runs unchanged.
     */
    @Inject(method = "lambda$init$1(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;"
            + "Lio/github/manasmods/manascore/network/api/util/Changeable;D)"
            + "Ldev/architectury/event/EventResult;", at = @At("HEAD"), cancellable = true, require = 0)
    private static void tensuraInterface$scrollExtraSlots(
            ManasSkillInstance mainSkill,
            LivingEntity player,
            Changeable<Integer> slot,
            double difference,
            CallbackInfoReturnable<EventResult> callback) {
        // The scroll difference is not passed on. A null result lets Tensura's lambda run; any
        // other result is returned and the lambda body is skipped.
        EventResult result = SkillInputHooks.onSkillScroll(mainSkill, player, slot);
        if (result != null) {
            callback.setReturnValue(result);
        }
    }

    /**
     * Also matched by exact name and descriptor with require = 0, so a mismatch leaves Tensura's
     * number key handling as it is.
     */
    @Inject(method = "lambda$init$4(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;I)"
            + "Ldev/architectury/event/EventResult;", at = @At("HEAD"), cancellable = true, require = 0)
    private static void tensuraInterface$numberKeyExtraSlots(
            ManasSkillInstance mainSkill,
            LivingEntity player,
            int numberKey,
            CallbackInfoReturnable<EventResult> callback) {
        // The pressed number is not passed to the hook. As with scrolling, null means Tensura
        // handles the key.
        EventResult result = SkillInputHooks.onSkillNumberKey(mainSkill, player);
        if (result != null) {
            callback.setReturnValue(result);
        }
    }
}
