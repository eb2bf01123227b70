/*
 * Checks SkillSlotsCommon in two ways. When a preset loads without Mods.NIGHTMAREUTILS, a skill in
 * reserved slot 4 is cleared and slot 4 reports unwritable. With that mod loaded the skill stays.
 * hasHandler must find an injector handler on a class by the merged name Mixin gives the method.
 */
package com.chad.tensurahud.skills;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurahud.TestWorld;
import com.chad.tensurahud.compat.Mods;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class SkillSlotsCommonTest {
    /**
     * One tensura:sense skill fills both the reserved slot and the ordinary one.
     */
    private static final ManasSkill SKILL = new ManasSkill(ResourceLocation.fromNamespaceAndPath("tensura", "sense"));

    /** Loads preset 2 holding a skill at reserved index 4 and at index 6. */
    private static IAbility load() {
        IAbility ability = new AbilityStorage();
        ability.setSlot(2, 4, SKILL, 0);
        ability.setSlot(2, 6, SKILL, 0);
        SkillSlotsCommon.onPresetLoaded(ability, 2);
        return ability;
    }

    @Test
    void reservedSlotsAreEmptiedAndLockedOnlyWithoutDeepSlotAddons() {
        // The common config is not loaded, so enabled and clear_reserved_slots are at their default, on.
        TestWorld.mods();
        IAbility plain = load();
        // Index 4 is emptied while index 6 keeps its skill, so only the reserved index is touched.
        assertNull(plain.getAbilitySlots(2).get(4).getSkill());
        assertNotNull(plain.getAbilitySlots(2).get(6).getSkill());
        assertFalse(SkillSlotsCommon.isWritable(4));
        assertTrue(SkillSlotsCommon.isWritable(6));

        // With the addon present, load() builds a fresh storage and index 4 keeps its skill and
        // stays writable.
        TestWorld.mods(Mods.NIGHTMAREUTILS);
        assertNotNull(load().getAbilitySlots(2).get(4).getSkill());
        assertTrue(SkillSlotsCommon.isWritable(4));
    }

    @Test
    void hasHandlerFindsHandlersUnderMixinsMergedNames() {
        // getName gives the binary name with $ for this nested class, which is the form hasHandler
        // is given.
        String merged = Merged.class.getName();
        // The merged method ends in the handler name, so scrollExtraSlots is found.
        // numberKeyExtraSlots is absent and gives false. A class that does not exist also gives
        // false rather than an exception.
        assertTrue(SkillSlotsCommon.hasHandler(merged, "tensuraInterface$scrollExtraSlots"));
        assertFalse(SkillSlotsCommon.hasHandler(merged, "tensuraInterface$numberKeyExtraSlots"));
        assertFalse(SkillSlotsCommon.hasHandler("no.such.Type", "tensuraInterface$scrollExtraSlots"));
    }

    /** A target as Mixin leaves it after merging one injector handler. */
    static final class Merged {
        /**
         * The handler is private and empty, so only its name matters to hasHandler.
         */
        private static void handler$zza000$tensuraInterface$scrollExtraSlots() {}
    }
}
