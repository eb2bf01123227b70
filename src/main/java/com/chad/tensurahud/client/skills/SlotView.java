package com.chad.tensurahud.client.skills;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * One slot in one preset, as read from the local storage.
 */
public record SlotView(
        int ui,
        /** Index in the ability storage. */
        int storageIndex,
        int preset,
        /** The slot's key label. */
        String keyLabel,
        /** Null for an empty slot. */
        @Nullable ManasSkillInstance instance,
        @Nullable ManasSkill skill,
        int mode,
        int modeCount,
        Component name,
        Component modeName,
        @Nullable ResourceLocation icon,
        int cooldownSeconds,
        boolean onCooldown,
        double cooldownFraction,
        boolean toggled,
        boolean canBeToggled,
        double mastery,
        int maxMastery,
        double masteryFraction,
        boolean stale
) {

    /** A view with no skill in it. */
    public static SlotView empty(int ui, int storageIndex, int preset, String keyLabel, boolean stale) {
        // An empty view has mode and mode count 0, empty names, no icon, no cooldown and mastery
        // 0.
        return new SlotView(ui, storageIndex, preset, keyLabel, null, null, 0, 0, Component.empty(),
                Component.empty(), null, 0, false, 0, false, false, 0, 0, 0, stale);
    }

    public boolean isEmpty() {
        return instance == null;
    }

    @Nullable
    public ResourceLocation skillId() {
        // Empty slots have no skill id.
        return instance == null ? null : instance.getSkillId();
    }

    /** A skill still being learned has negative mastery. */
    public boolean isLearning() {
        // An empty slot is never learning, whatever its mastery value.
        return instance != null && mastery < 0.0;
    }

    public boolean hasModes() {
        // A skill with one mode, or an empty slot with 0 modes, has nothing to cycle.
        return modeCount > 1;
    }

    public boolean isDeep() {
        return ui < 0;
    }

    /** The slot's number, counting from 1. */
    public int slotNumber() {
        // E.g. ui 0 is slot 1.
        return ui + 1;
    }
}
