/*
 * Checks how HudSkills.refresh maps ability storage indexes onto bar and deep slots. A slot is
 * marked insufficient when its cost exceeds the magicule passed in. Deep storage counts as active
 * only with TR Nightmare declared loaded and enabled for the player.
 */
package com.chad.tensurahud.client.hud.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurahud.TestWorld;
import com.chad.tensurahud.compat.Mods;
import com.github.hvnbael.trnightmare.util.UltimateDeepStorageHelper;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.Util;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HudSkillsTest {
    private static final ResourceLocation BLADE = ResourceLocation.fromNamespaceAndPath("tensura", "water_blade");
    private static final ResourceLocation SENSE = ResourceLocation.fromNamespaceAndPath("tensura", "magic_sense");

    /**
     * HudSkills keeps slot state statically, so it is cleared between tests.
     */
    @AfterEach
    void forget() {
        HudSkills.reset();
    }

    /** A player with a costly blade in storage index 6 (UI slot 4) and a sense in deep index 4. */
    private static LocalPlayer player() {
        LocalPlayer player = TestWorld.join();
        // The first cost argument, 100, is the magicule cost checked against refresh's second
        // argument.
        TensuraSkill blade = new TensuraSkill(BLADE).cost(100, 0);
        ManasSkill sense = new ManasSkill(SENSE);
        SkillAPI.getSkillsFrom(player).learnSkill(blade);
        SkillAPI.getSkillsFrom(player).learnSkill(sense);
        IAbility ability = TensuraStorages.getAbilityFrom(player);
        ability.setSlot(0, 6, blade, 0);
        ability.setSlot(0, 4, sense, 0);
        return player;
    }

    @Test
    void barAndDeepSlotsFollowTheStorageMapping() {
        TestWorld.mods();
        LocalPlayer player = player();
        HudSkills.refresh(player, 500, 500, Util.getMillis());
        // Storage index 6 lands at zero-based bar index 3, and deep index 4 lands at deep(1).
        // Every other bar and deep entry stays empty.
        assertEquals(BLADE, HudSkills.slot(3).skillId);
        for (int ui : new int[] {0, 1, 2, 4, 5, 6, 7}) assertTrue(HudSkills.slot(ui).empty);
        assertEquals(SENSE, HudSkills.deep(1).skillId);
        assertTrue(HudSkills.deep(0).empty && HudSkills.deep(2).empty);
        // Without TR Nightmare declared, deep storage is inactive even though a deep slot is
        // filled.
        assertFalse(HudSkills.deepActive());

        TestWorld.mods(Mods.TRNIGHTMARE);
        UltimateDeepStorageHelper.setDeepStorage(player, true);
        // The refresh is needed again: deepActive only changes when HudSkills re-reads the player.
        HudSkills.refresh(player, 500, 500, Util.getMillis());
        assertTrue(HudSkills.deepActive());
    }

    @Test
    void aSkillCostingMoreThanTheMagiculeAtHandIsMarked() {
        TestWorld.mods();
        LocalPlayer player = player();
        // Costs 100 magicule.
        HudSkills.refresh(player, 50, 500, Util.getMillis());
        // 50 is below the cost of 100, so the slot is marked. The next refresh with 500 recomputes
        // the flag and clears it.
        assertTrue(HudSkills.slot(3).insufficient);
        HudSkills.refresh(player, 500, 500, Util.getMillis());
        assertFalse(HudSkills.slot(3).insufficient);
    }
}
