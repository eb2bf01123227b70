// Stand-in for Tensura's TensuraKeybinds: the ability-slot keys 1-3 (press activates the active preset's
// slot, or with a mode key held changes its mode; release ends the skill), the next/previous ability-mode
// keys, and the race-ability and dodge keys.
package io.github.manasmods.tensura.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.networking.NetworkManager;
import io.github.manasmods.manascore.keybind.api.KeybindingCategory;
import io.github.manasmods.manascore.keybind.api.KeybindingManager;
import io.github.manasmods.manascore.keybind.api.ManasKeybinding;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

public final class TensuraKeybinds {
    private static final KeybindingCategory CATEGORY = KeybindingCategory.of("tensura");

    public static final ManasKeybinding ACTIVATE_SLOT_1 = slotKey(0, "key.keyboard.z");
    public static final ManasKeybinding ACTIVATE_SLOT_2 = slotKey(1, "key.keyboard.x");
    public static final ManasKeybinding ACTIVATE_SLOT_3 = slotKey(2, "key.keyboard.c");
    public static final ManasKeybinding NEXT_ABILITY_MODE = new ManasKeybinding("tensura.keybinding.next_ability_mode",
            InputConstants.getKey("key.keyboard.n"), CATEGORY);
    public static final ManasKeybinding PREVIOUS_ABILITY_MODE = new ManasKeybinding("tensura.keybinding.previous_ability_mode",
            InputConstants.getKey("key.keyboard.b"), CATEGORY);
    public static final ManasKeybinding RACE_ABILITY = new ManasKeybinding("tensura.keybinding.race_ability",
            InputConstants.getKey("key.keyboard.r"), CATEGORY);
    public static final ManasKeybinding DODGE = new ManasKeybinding("tensura.keybinding.dodge",
            InputConstants.getKey("key.keyboard.v"), CATEGORY);

    /** The skill and mode each slot key started, so its release ends that same skill. */
    private static final Held[] HELD = new Held[3];

    static {
        KeybindingManager.register(ACTIVATE_SLOT_1, ACTIVATE_SLOT_2, ACTIVATE_SLOT_3,
                NEXT_ABILITY_MODE, PREVIOUS_ABILITY_MODE, RACE_ABILITY, DODGE);
    }

    private TensuraKeybinds() {}

    /** Loads the class, which registers the keys. */
    public static void init() {}

    private static ManasKeybinding slotKey(int slot, String defaultKey) {
        return new ManasKeybinding("tensura.keybinding.activate_slot_" + (slot + 1), InputConstants.getKey(defaultKey),
                CATEGORY, () -> onAbilityPressed(slot), held -> onAbilityReleased(slot));
    }

    public static void onAbilityPressed(int slot) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        if (NEXT_ABILITY_MODE.isDown() || PREVIOUS_ABILITY_MODE.isDown()) {
            NetworkManager.sendToServer(RequestAbilityModeChangePacket.changeModePacket(slot, !NEXT_ABILITY_MODE.isDown()));
            return;
        }
        AbilitySlot abilitySlot = TensuraStorages.getAbilityFrom(player).getAbilitySlots().get(slot);
        ManasSkill skill = abilitySlot.getSkill();
        if (skill == null || SkillAPI.getSkillsFrom(player).getSkill(skill).isEmpty()) return;
        HELD[slot] = new Held(skill.getRegistryName(), abilitySlot.getMode());
        SkillAPI.skillActivationPacket(skill.getRegistryName(), slot, abilitySlot.getMode());
    }

    public static void onAbilityReleased(int slot) {
        Held held = HELD[slot];
        if (held == null) return;
        HELD[slot] = null;
        SkillAPI.skillReleasePacket(held.skillId(), slot, held.mode());
    }

    private record Held(ResourceLocation skillId, int mode) {}
}
