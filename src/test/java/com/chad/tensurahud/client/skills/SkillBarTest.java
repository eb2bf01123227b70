package com.chad.tensurahud.client.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurahud.TestWorld;

import dev.architectury.networking.LocalServer;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class SkillBarTest {
    private static ManasSkill learn(LocalPlayer player, String path, int modes) {
        ManasSkill skill = new ManasSkill(ResourceLocation.fromNamespaceAndPath("tensura", path)).modes(modes);
        SkillAPI.getSkillsFrom(player).learnSkill(skill);
        return skill;
    }

    @Test
    void modeCyclingGoesToTheServerOnlyWithModesToCycle() {
        TestWorld.mods();
        LocalPlayer player = TestWorld.join();
        IAbility ability = TensuraStorages.getAbilityFrom(player);
        ability.setSlot(0, 7, learn(player, "flame", 3), 0);
        ability.setSlot(0, 0, learn(player, "sense", 1), 0);
        LocalServer.clearReceived();
        SkillBar.cycleMode(0, 0, false);
        assertTrue(LocalServer.received().isEmpty());
        // UI slot 4 is storage index 7; three steps wrap the three modes, one back gives the last.
        for (int expected : new int[] {1, 2, 0}) {
            SkillBar.cycleMode(4, 0, false);
            assertEquals(expected, ability.getAbilitySlots().get(7).getMode());
        }
        SkillBar.cycleMode(4, 0, true);
        assertEquals(2, ability.getAbilitySlots().get(7).getMode());
    }

    @Test
    void cooldownSweepRunsAgainstTheTrackedStart() {
        TestWorld.mods();
        LocalPlayer player = TestWorld.join();
        ManasSkill flame = learn(player, "flame", 1);
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(flame).orElseThrow();
        TensuraStorages.getAbilityFrom(player).setSlot(0, 0, flame, 0);
        instance.setCooldown(0, 40);
        CooldownTracker.tick(player);
        for (int i = 0; i < 10; i++) instance.tickCooldowns();
        SlotView view = SkillBar.view(player, 0, 0);
        assertEquals(0.75, view.cooldownFraction());
        assertEquals(2, view.cooldownSeconds());
        CooldownTracker.reset();
    }

    @Test
    void presetWheelWrapsWithinTheCount() {
        assertEquals(0, PresetWheel.next(8, 1, SkillBar.presetCount()));
        assertEquals(8, PresetWheel.next(0, -1, 9));
        assertEquals(5, PresetWheel.next(3, 20, 9));
    }
}
