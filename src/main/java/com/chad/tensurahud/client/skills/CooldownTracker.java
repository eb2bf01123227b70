package com.chad.tensurahud.client.skills;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Skills only report the ticks left on a mode's cooldown, so the length it started from is tracked
 * here as the largest value seen while it runs; the slot's cooldown sweep is drawn against it.
 */
final class CooldownTracker {
    private static final Map<Key, Integer> PEAKS = new HashMap<>();

    private CooldownTracker() {}

    /** Records running cooldowns of every learned skill and forgets finished ones. */
    static void tick(@Nullable LocalPlayer player) {
        if (player == null) return;
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            for (int mode = 0; mode < instance.getSkill().getModes(); mode++) {
                Key key = new Key(instance.getSkillId(), mode);
                int left = instance.getCooldown(mode);
                if (left > 0) PEAKS.merge(key, left, Math::max);
                else PEAKS.remove(key);
            }
        }
    }

    static void reset() {
        PEAKS.clear();
    }

    /** Whole seconds left, rounded up so the last fraction of a second still reads 1. */
    static int seconds(ManasSkillInstance instance, int mode) {
        return (int) Math.ceil(instance.getCooldown(mode) / 20.0);
    }

    /** Share of the cooldown still to run, 1 just after use; a cooldown not yet ticked counts as just started. */
    static double fraction(ManasSkillInstance instance, int mode) {
        int left = instance.getCooldown(mode);
        if (left <= 0) return 0;
        return (double) left / Math.max(left, PEAKS.getOrDefault(new Key(instance.getSkillId(), mode), 0));
    }

    private record Key(ResourceLocation skill, int mode) {}
}
