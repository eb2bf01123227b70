/*
 * Plays skill keys through one shared started client, using text commands. It checks the packets
 * the local server received and the ability storage that results. The client is started once, with
 * a mistyped default key written into SlotLayout's shared array and restored afterwards. Each test
 * logs in with the received packets cleared and logs out when done, so packets() holds only that
 * test's traffic.
 */
package com.chad.tensurahud.client.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurahud.ClientFixture;
import com.chad.tensurahud.SlotLayout;
import com.chad.tensurahud.client.hud.skill.HudSkills;

import dev.architectury.networking.LocalServer;
import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.skill.network.RequestSkillActivationPacket;
import io.github.manasmods.manascore.skill.network.RequestSkillReleasePacket;
import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.network.c2s.RequestAbilityPresetChangePacket;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.IAbility;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;

/** The skill keys 4-8, Left Alt's modes and presets, the wheel over the extra slots, cooldowns and the reserved slots, played through the started client. */
class SkillKeyJobsTest {
    @TempDir
    static Path game;
    static Client client;

    @BeforeAll
    static void start() {
        // Slot 5's default key name mistyped: the key falls back to the one at its place, the grave accent.
        String[] defaults = SlotLayout.NEW_SLOT_DEFAULT_KEYS;
        // The defaults array is changed in place. The finally block restores it even if start
        // throws, so nothing else sees the mistyped name.
        String typed = defaults[1];
        defaults[1] = "key.keyboard.grave";
        try {
            client = ClientFixture.start(game);
        } finally {
            defaults[1] = typed;
        }
    }

    @BeforeEach
    void login() {
        client.run("login");
        // Clears packets left over from earlier tests.
        LocalServer.clearReceived();
    }

    @AfterEach
    void logout() {
        client.run("logout");
    }

    private static IAbility ability() {
        return TensuraStorages.getAbilityFrom(client.minecraft().player);
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("tensura", path);
    }

    @Test
    void slotKeysActivateAndReleaseButNotOnEmptySlotsOrTheModeKey() {
        client.run("skill 6 tensura:water_blade 1 modes=2", "skill 7 tensura:flame");
        client.run("key key.mouse.4 down", "key key.mouse.4 up", "key u press", "key key.keyboard.grave.accent press");
        // A press is a down then an up, so each filled slot sends an activation and a release. The
        // grave accent key is bound through the fallback, but its slot is empty, so it adds no
        // packets.
        assertEquals(List.of(new RequestSkillActivationPacket(id("water_blade"), 6, 1), new RequestSkillReleasePacket(id("water_blade"), 6, 1),
                new RequestSkillActivationPacket(id("flame"), 7, 0), new RequestSkillReleasePacket(id("flame"), 7, 0)), client.packets());
        assertTrue(ClientFixture.log().contains("Unknown default key name key.keyboard.grave - using key.keyboard.grave.accent"));

        // Slot 7's key rebound to Tensura's next-mode key: the mode key wins, with one warning.
        LocalServer.clearReceived();
        // Both presses of n go to the mode key, so no activation is sent for slot 7 and the clash
        // is warned about only once.
        client.run("skill 9 tensura:sense", "bind tensura_interface.keybinding.ability.slot_7 n", "key n press", "key n press");
        // Moves slot 7 off n again, since the client and its bindings carry over into the other
        // tests.
        client.run("bind tensura_interface.keybinding.ability.slot_7 f6");
        assertEquals(List.of(), client.packets());
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of warnings even at the log's end.
        assertEquals(1, ClientFixture.log().split("Skill slot 7 key \\(key.keyboard.n\\) is the same key", -1).length - 1);
    }

    @Test
    void leftAltCyclesModesAndThePreviousModeKeyAsksForTheModeBefore() {
        // A skill with one mode has none to cycle: nothing is sent for slot 2.
        client.run("skill 6 tensura:water_blade modes=3", "skill 0 tensura:sense modes=2", "skill 1 tensura:flame");
        // While Left Alt is held, a slot key sends a next-mode request (false) instead of
        // activating. Slot 6 goes from 0 to 1 of 3, and slot 0 goes from 0 to 1 of 2.
        client.run("key key.keyboard.left.alt down", "key key.mouse.4 press", "key z press", "key x press", "key key.keyboard.left.alt up");
        assertEquals(1, ability().getAbilitySlots().get(6).getMode());
        assertEquals(1, ability().getAbilitySlots().get(0).getMode());
        // Holding b turns the slot key into a previous-mode request (true), taking slot 6 back
        // from 1 to 0.
        client.run("key b down", "key key.mouse.4 press", "key b up");
        assertEquals(0, ability().getAbilitySlots().get(6).getMode());
        assertEquals(List.of(new RequestAbilityModeChangePacket(6, false), new RequestAbilityModeChangePacket(0, false),
                new RequestAbilityModeChangePacket(6, true)), client.packets());
    }

    @Test
    void leftAltWheelLoadsPresetsWithTheirReservedSlotsEmptied() {
        // Fills slots 4 and 6 in the second preset, then returns to the first. Presets are
        // numbered from 1 in the command, while getActivePreset counts from 0.
        client.run("tensura preset 2", "skill 4 tensura:reserved modes=2", "skill 6 tensura:kept", "tensura preset 1");
        // Two half notches make one; up is the next preset.
        client.run("key key.keyboard.left.alt down", "scroll 0.5", "scroll 0.5", "key key.keyboard.left.alt up");
        assertEquals(List.of(new RequestAbilityPresetChangePacket(1)), client.packets());
        assertEquals(1, ability().getActivePreset());
        // Index 4 is reserved, so loading the preset leaves it empty while index 6 keeps its
        // skill.
        assertNull(ability().getAbilitySlots().get(4).getSkill());
        assertEquals(id("kept"), ability().getAbilitySlots().get(6).getSkill().getRegistryName());

        // A request that writes a reserved index is refused.
        client.run("skill 4 tensura:reserved modes=2");
        // The request goes to the server directly, skipping the key handling, and is still
        // refused: the mode stays 0.
        NetworkManager.sendToServer(RequestAbilityModeChangePacket.changeModePacket(4, false));
        assertEquals(0, ability().getAbilitySlots().get(4).getMode());

        // Two notches down from the second preset: past the first, round to the last.
        client.run("key key.keyboard.left.alt down", "scroll -1", "scroll -1", "key key.keyboard.left.alt up");
        assertEquals(SkillBar.presetCount() - 1, ability().getActivePreset());
    }

    @Test
    void wheelAndNumberKeysWhileAnExtraSlotKeyIsHeldBelongToThatSlot() {
        // While u is held, the scroll and the number key move the ability's selected slot, ending
        // at 8, and leave the hotbar selection at 0.
        client.run("key u down", "scroll -1", "key 2 press", "key u up");
        assertEquals(8, ability().getSelectedSlot());
        assertEquals(0, client.minecraft().player.getInventory().selected);
        // With u released, the same scroll moves the hotbar from 0 to 1.
        client.run("scroll -1");
        assertEquals(1, client.minecraft().player.getInventory().selected);
    }

    @Test
    void cooldownSweepFollowsTheServersCount() {
        // Index 10 with f9 shows at HudSkills bar index 7; the tick lets the client see the
        // server's cooldown count.
        client.run("skill 10 tensura:flame cooldown=40", "key f9 press", "tick");
        HudSkills.SlotState slot = HudSkills.slot(7);
        assertTrue(slot.onCooldown);
        assertEquals(1.0, slot.cooldownFraction);
        // The first tick the client saw showed 39 left; 13 ticks on, 26 are left: two thirds, 2 seconds.
        client.run("tick 13");
        slot = HudSkills.slot(7);
        // The sweep is measured against the first count seen, 39, not the 40 set, so 26 / 39 is
        // exactly two thirds.
        assertEquals(2.0 / 3.0, slot.cooldownFraction, 1e-9);
        // 26 ticks is 1.3 seconds at 20 ticks a second, and it is shown as 2, so the seconds round
        // up.
        assertEquals(2, slot.cooldownSeconds);
    }
}
