package com.chad.tensurahud.client.hud.skill;

import com.chad.tensurahud.SlotLayout;
import com.chad.tensurahud.client.compat.nightmareutils.NuClientCompat;
import com.chad.tensurahud.client.compat.trnightmare.TrnClientCompat;
import com.chad.tensurahud.client.skills.SkillBar;
import com.chad.tensurahud.client.skills.SkillKeys;
import com.chad.tensurahud.client.skills.SlotView;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.compat.Mods;

import io.github.manasmods.tensura.ability.TensuraSkill;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * The skill slots as the HUD draws them: the 8 bar slots and the 3 deep slots of the active preset,
 * rebuilt each tick from SkillBar's views, with the pressed state updated each frame.
 */
public final class HudSkills {
    /** How long a slot shows the no-energy mark after the server refused it. */
    static final long NO_ENERGY_MS = 1500;
    /** A refusal is put on slots pressed this recently, as it arrives a moment after the press. */
    static final long PRESS_WINDOW_MS = 1000;

    private static final SlotState[] SLOTS = new SlotState[SlotLayout.UI_SLOTS];
    private static final SlotState[] DEEP = new SlotState[3];
    private static final long[] LAST_PRESS = new long[SlotLayout.UI_SLOTS];
    private static final long[] NO_ENERGY_UNTIL = new long[SlotLayout.UI_SLOTS];
    /** Whether an icon's texture exists; depends on loaded resources, so cleared on reload. */
    private static final Map<ResourceLocation, Boolean> TEXTURES = new HashMap<>();
    private static int preset;
    private static boolean deepActive;

    static {
        reset();
    }

    private HudSkills() {}

    /** Each tick: the active preset's slots, energy flags against the ticked magicule and aura, deep-slot state. */
    public static void refresh(Player player, double magicule, double aura, long nowMs) {
        preset = SkillBar.activePreset();
        for (int i = 0; i < SLOTS.length; i++) {
            SLOTS[i] = project(SkillBar.view(player, preset, i), player, magicule, aura, SLOTS[i]);
            SLOTS[i].noEnergy = nowMs < NO_ENERGY_UNTIL[i];
        }
        for (int i = 0; i < DEEP.length; i++) {
            DEEP[i] = project(SkillBar.view(player, preset, -1 - i), player, magicule, aura, DEEP[i]);
        }
        deepActive = Mods.trnightmare() && TrnClientCompat.hasDeepStorage(player)
                || Mods.nightmareutils() && NuClientCompat.weaponDeepSlotsActive(player);
    }

    /** Each frame: the active preset (its slots follow on the next tick) and which bar keys are held. */
    public static void frame(Player player) {
        preset = SkillBar.activePreset();
        for (int i = 0; i < SLOTS.length; i++) {
            SlotState s = SLOTS[i];
            // A key shared with the mode key never activates its slot, so it does not light it either.
            boolean down = !s.empty && SkillKeys.isDown(i) && !SkillKeys.conflictsWithModeKey(i);
            if (down && !s.pressed) {
                s.pressedAt = Util.getMillis();
                LAST_PRESS[i] = s.pressedAt;
            }
            if (!down) s.pressedAt = Long.MIN_VALUE;
            s.pressed = down;
        }
    }

    /** The server refused a skill for lack of magicule or aura: mark the slots pressed just before. */
    public static void noteEnergyFailure(long nowMs) {
        for (int i = 0; i < SLOTS.length; i++) {
            if (SLOTS[i].pressed || LAST_PRESS[i] != Long.MIN_VALUE && nowMs - LAST_PRESS[i] <= PRESS_WINDOW_MS) {
                NO_ENERGY_UNTIL[i] = nowMs + NO_ENERGY_MS;
                SLOTS[i].noEnergy = true;
            }
        }
    }

    /** 0-based. */
    public static int activePreset() {
        return preset;
    }

    public static SlotState slot(int ui) {
        return SLOTS[ui];
    }

    public static SlotState deep(int i) {
        return DEEP[i];
    }

    /** Whether a deep-slot addon has deep slots for the player right now. */
    public static boolean deepActive() {
        return deepActive;
    }

    public static void reset() {
        for (int i = 0; i < SLOTS.length; i++) SLOTS[i] = new SlotState();
        for (int i = 0; i < DEEP.length; i++) DEEP[i] = new SlotState();
        Arrays.fill(LAST_PRESS, Long.MIN_VALUE);
        Arrays.fill(NO_ENERGY_UNTIL, Long.MIN_VALUE);
        preset = 0;
        deepActive = false;
    }

    public static void clearCaches() {
        TEXTURES.clear();
    }

    /** The view as the HUD needs it; the pressed state carries over from the previous state of the slot. */
    private static SlotState project(SlotView v, Player player, double magicule, double aura, SlotState previous) {
        SlotState s = new SlotState();
        s.keyLabel = v.keyLabel();
        s.pressed = previous.pressed;
        s.pressedAt = previous.pressedAt;
        if (v.isEmpty()) return s;
        s.empty = false;
        s.skillId = v.skillId();
        s.name = v.name();
        s.modeName = v.modeName();
        s.mode = v.mode();
        s.modeCount = v.modeCount();
        s.icon = v.icon();
        s.iconMissing = s.icon == null || !TEXTURES.computeIfAbsent(s.icon, Draw::textureExists);
        s.onCooldown = v.onCooldown();
        s.cooldownSeconds = v.cooldownSeconds();
        s.cooldownFraction = v.cooldownFraction();
        s.toggled = v.toggled();
        s.learning = v.isLearning();
        // A learning skill has no mastery bar.
        s.mastery = s.learning ? -1f : (float) v.masteryFraction();
        // Only Tensura's skills carry costs the client can check before the server does.
        s.insufficient = v.skill() instanceof TensuraSkill t
                && (t.getMagiculeCost(player, v.instance(), v.mode()) > magicule
                    || t.getAuraCost(player, v.instance(), v.mode()) > aura);
        return s;
    }

    /** One slot as drawn this frame. Callers only read it. */
    public static final class SlotState {
        /** The slot key's short label; empty for deep slots, whose keys belong to the addon. */
        public String keyLabel = "";
        public boolean empty = true;
        @Nullable public ResourceLocation skillId;
        public Component name = Component.empty();
        public Component modeName = Component.empty();
        public int mode;
        public int modeCount;
        @Nullable public ResourceLocation icon;
        /** No icon, or its texture is missing: drawn with the fallback icon. */
        public boolean iconMissing;
        public boolean onCooldown;
        public int cooldownSeconds;
        /** Share of the cooldown still to run, 0..1. */
        public double cooldownFraction;
        public boolean toggled;
        /** The server just refused the skill for lack of magicule or aura. */
        public boolean noEnergy;
        /** The current magicule or aura is below the skill's cost. */
        public boolean insufficient;
        public boolean pressed;
        /** When the key went down, Long.MIN_VALUE while it is up. */
        public long pressedAt = Long.MIN_VALUE;
        /** Mastery 0..1; negative means no bar. */
        public float mastery = -1f;
        public boolean learning;
    }
}
