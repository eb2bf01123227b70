package com.chad.tensurahud.client.compat.moreskills;

import com.github.wal_bos.moreskills.client.BloodfiendClientData;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * MoreSkillsAddon compatibility: client-side reads of the bloodfiend
 * data and the Phainon skill check.
 */
public final class MoreSkillsCompat {

    private MoreSkillsCompat() {}

    /** Whether the local player is a bloodfiend. */
    public static boolean isBloodfiend() {
        // Reads client-side data only; nothing is cached here.
        return BloodfiendClientData.isBloodfiend();
    }

    public static int blood() {
        return BloodfiendClientData.getBlood();
    }

    public static int maxBlood() {
        return BloodfiendClientData.getMaxBlood();
    }

    public static int generation() {
        return BloodfiendClientData.getGeneration();
    }

    /**
     * Skill id in the tensuramoreskills namespace.
     */
    private static final ResourceLocation PHAINON = ResourceLocation.fromNamespaceAndPath("tensuramoreskills", "phainon");

    /** Whether the player has the Phainon skill. */
    public static boolean hasPhainon(Player player) {
        // True only when the player's skill set holds this exact id.
        return SkillAPI.getSkillsFrom(player).getSkill(PHAINON).isPresent();
    }
}
