package com.chad.tensurahud.client.skills;

import com.chad.tensurahud.SlotLayout;
import com.chad.tensurahud.client.config.InterfaceClientConfig;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

/**
 * Tensura's wheel and number-key handlers know only its own three slot keys. While one of the
 * keys 4-8 is held instead, the input belongs to that slot; otherwise (null) Tensura keeps it.
 */
public final class SkillInputHooks {
    private SkillInputHooks() {}

    /** The selection moves to the held slot's storage index, which Tensura's own stepping never reaches. */
    @Nullable
    public static EventResult onSkillScroll(@Nullable ManasSkillInstance mainSkill, LivingEntity player, Changeable<Integer> slot) {
        int held = heldExtraSlot();
        if (held < 0) return null;
        slot.set(SlotLayout.uiToIndex(held));
        return EventResult.interruptTrue();
    }

    /** Taken, so Tensura's pick among its three slots does not move the selection off the held slot. */
    @Nullable
    public static EventResult onSkillNumberKey(@Nullable ManasSkillInstance mainSkill, LivingEntity player) {
        return heldExtraSlot() < 0 ? null : EventResult.interruptTrue();
    }

    /** UI slot 3-7 whose key is held while none of Tensura's is, or -1. */
    private static int heldExtraSlot() {
        if (!InterfaceClientConfig.enabled() || SkillKeys.anyTensuraSlotDown()) return -1;
        return SkillKeys.firstHeldNewSlot();
    }
}
