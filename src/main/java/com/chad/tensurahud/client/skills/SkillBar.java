package com.chad.tensurahud.client.skills;

import com.chad.tensurahud.SlotLayout;
import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.compat.trnightmare.TrnClientCompat;
import com.chad.tensurahud.client.ui.Fmt;
import com.chad.tensurahud.compat.Mods;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.network.c2s.RequestAbilityPresetChangePacket;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * The skill bar as read from the local ability storage: presets, slot views and the mode and preset
 * requests. Reads only; every change goes to the server as Tensura's own packets.
 */
public final class SkillBar {
    /** Shown when a skill has no icon or its texture is missing. */
    public static final ResourceLocation FALLBACK_ICON = TensuraInterface.id("textures/gui/skill_fallback.png");

    /** Resolved icons by skill id; the addon's lookup would otherwise run for every slot every tick. */
    private static final Map<ResourceLocation, ResourceLocation> ICONS = new HashMap<>();

    private SkillBar() {}

    public static int activePreset() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? 0 : TensuraStorages.getAbilityFrom(player).getActivePreset();
    }

    public static void setActivePreset(int preset) {
        if (Minecraft.getInstance().player == null) return;
        NetworkManager.sendToServer(RequestAbilityPresetChangePacket.changePresetPacket(preset));
    }

    /** A constant, as a static initialiser sizes an array with it before any world exists. */
    public static int presetCount() {
        return SlotLayout.PRESETS;
    }

    /** The preset's own name, or null when it has none (or there is no player). */
    @Nullable
    public static String presetName(int preset) {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? null : TensuraStorages.getAbilityFrom(player).getPresetName(preset);
    }

    /**
     * Asks the server to move the slot's mode one step. The packet addresses a slot of the active
     * preset; an empty slot or a skill with one mode has nothing to cycle and sends nothing.
     */
    public static void cycleMode(int uiSlot, int preset, boolean backward) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        SlotView view = view(player, preset, uiSlot);
        if (!view.hasModes()) return;
        NetworkManager.sendToServer(RequestAbilityModeChangePacket.changeModePacket(view.storageIndex(), backward));
    }

    /** Filled bar slots (of the 8) in a preset; 0 without a player. */
    public static int boundCount(@Nullable LocalPlayer player, int preset) {
        if (player == null) return 0;
        List<AbilitySlot> slots = TensuraStorages.getAbilityFrom(player).getAbilitySlots(preset);
        int n = 0;
        for (int ui = 0; ui < SlotLayout.UI_SLOTS; ui++) {
            int index = SlotLayout.uiToIndex(ui);
            if (index < slots.size() && slots.get(index).getSkill() != null) n++;
        }
        return n;
    }

    /** The skill's icon, with TR Nightmare's replacement when that addon is present. */
    public static ResourceLocation icon(ManasSkill skill) {
        return ICONS.computeIfAbsent(skill.getRegistryName(),
                id -> Mods.trnightmare() ? TrnClientCompat.effectiveIcon(skill) : skill.getSkillIcon());
    }

    /** Mastery over its maximum, at most 1; 0 without a maximum. */
    public static double masteryFraction(ManasSkill skill, double mastery, double maxMastery) {
        return maxMastery > 0 ? Math.min(1.0, mastery / maxMastery) : 0.0;
    }

    public static void clearCaches() {
        ICONS.clear();
    }

    /**
     * The UI slot's storage index: bar slots 0-7 through SlotLayout, deep slots as ui -1..-3 for
     * the reserved indices 3-5.
     */
    static int storageIndex(int ui) {
        return ui >= 0 ? SlotLayout.uiToIndex(ui) : SlotLayout.RESERVED_FIRST - 1 - ui;
    }

    /**
     * One slot of one preset. A skill the player has not learned (or no longer has) reads as
     * empty; a storage that does not reach the index yet reads as empty and stale.
     */
    public static SlotView view(Player player, int preset, int ui) {
        int index = storageIndex(ui);
        String key = ui >= 0 ? Fmt.keyLabel(SkillKeys.mapping(ui)) : "";
        List<AbilitySlot> slots = TensuraStorages.getAbilityFrom(player).getAbilitySlots(preset);
        if (index < 0 || index >= slots.size()) return SlotView.empty(ui, index, preset, key, true);
        AbilitySlot slot = slots.get(index);
        ManasSkill skill = slot.getSkill();
        ManasSkillInstance instance = skill == null ? null : SkillAPI.getSkillsFrom(player).getSkill(skill).orElse(null);
        if (instance == null) return SlotView.empty(ui, index, preset, key, false);
        int mode = slot.getMode();
        boolean cooling = instance.onCooldown(mode);
        return new SlotView(ui, index, preset, key, instance, skill, mode, skill.getModes(),
                instance.getDisplayName(), skill.getModeName(mode), icon(skill),
                CooldownTracker.seconds(instance, mode), cooling, CooldownTracker.fraction(instance, mode),
                instance.isToggled(), instance.canBeToggled(player),
                instance.getMastery(), instance.getMaxMastery(),
                masteryFraction(skill, instance.getMastery(), instance.getMaxMastery()), false);
    }
}
