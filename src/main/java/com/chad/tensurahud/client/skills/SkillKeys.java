package com.chad.tensurahud.client.skills;

import com.chad.tensurahud.SlotLayout;
import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.mojang.blaze3d.platform.InputConstants;

import dev.architectury.networking.NetworkManager;

import io.github.manasmods.manascore.keybind.api.KeybindingCategory;
import io.github.manasmods.manascore.keybind.api.KeybindingManager;
import io.github.manasmods.manascore.keybind.api.ManasKeybinding;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.client.TensuraKeybinds;
import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.IAbility;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;

/**
 * The keybinds for skill slots 4–8, UI slots 3–7.
 *
 * Slots 1–3 use Tensura's own keybinds, which {@link #mapping(int)} reads live, so they are not
 * registered here.
 */
public final class SkillKeys {
    /** UI slots 0–2 belong to Tensura's own slot keys. */
    private static final int TENSURA_SLOTS = SlotLayout.TENSURA_SLOTS;

    /**
     * Index i holds the key for UI slot TENSURA_SLOTS + i, so UI slots 3–7 map to entries 0–4;
     * HELD and WARNED are sized from this array and share its indexing.
     */
    private static final ManasKeybinding[] KEYS = new ManasKeybinding[5];

    /** Lang-key prefix of the slot keys, followed by the slot number. */
    public static final String LANG_PREFIX = "tensura_interface.keybinding.ability.slot_";

    /**
     * Positional fallbacks, used only if a name in {@link SlotLayout#NEW_SLOT_DEFAULT_KEYS} is not
     * recognised.
     */
    private static final InputConstants.Key[] FALLBACK = {
            InputConstants.Type.MOUSE.getOrCreate(GLFW.GLFW_MOUSE_BUTTON_4),
            InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_GRAVE_ACCENT),
            InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_U),
            InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_F6),
            InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_F9)
    };

    /** Client-thread only: the skill and mode activated by each key, so release matches press. */
    private static final Held[] HELD = new Held[KEYS.length];

    /** Whether the mode-key conflict of each key has already been warned about. */
    private static final boolean[] WARNED = new boolean[KEYS.length];

    private static boolean registered;

    private SkillKeys() {}

    public static void register() {
        // Registering twice would build a second set of ManasKeybinding objects for the same lang
        // keys, so only the first call does anything.
        if (registered) return;
        registered = true;

        KeybindingCategory category = KeybindingCategory.of("tensura");
        for (int i = 0; i < KEYS.length; i++) {
            // Captured per iteration so each lambda addresses its own slot; the lang key uses the
            // UI slot + 1, e.g. i = 0 gives UI slot 3 and "…slot_4".
            final int ui = TENSURA_SLOTS + i;
            KEYS[i] = new ManasKeybinding(
                    LANG_PREFIX + (ui + 1),
                    defaultKey(i),
                    category,
                    () -> press(ui),
                    kb -> release(ui)
            );
        }
        KeybindingManager.register(KEYS);
        TensuraInterface.LOG.info("Registered skill-slot keys 4-8 ({}), category {}",
                describeDefaults(), category.getCategoryString());
    }

    /**
     * Expects i in 0–4: SlotLayout.NEW_SLOT_DEFAULT_KEYS and FALLBACK are indexed in parallel, and
     * a name getKey cannot parse falls back to the key at the same position.
     */
    private static InputConstants.Key defaultKey(int i) {
        try {
            return InputConstants.getKey(SlotLayout.NEW_SLOT_DEFAULT_KEYS[i]);
        } catch (RuntimeException e) {
            TensuraInterface.LOG.warn("Unknown default key name {} - using {}",
                    SlotLayout.NEW_SLOT_DEFAULT_KEYS[i], FALLBACK[i].getName());
            return FALLBACK[i];
        }
    }

    private static String describeDefaults() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < KEYS.length; i++) {
            // Produces e.g. "4=…, 5=…" with 1-based slot numbers; it reads KEYS, so it only runs
            // after the loop above has filled them.
            sb.append(i == 0 ? "" : ", ").append(TENSURA_SLOTS + i + 1)
                    .append('=').append(KEYS[i].getDefaultKey().getName());
        }
        return sb.toString();
    }

    /** The live binding for a UI slot, reading Tensura's own keys for 1–3. Null outside 0–7. */
    @Nullable
    public static KeyMapping mapping(int ui) {
        return switch (ui) {
            case 0 -> TensuraKeybinds.ACTIVATE_SLOT_1;
            case 1 -> TensuraKeybinds.ACTIVATE_SLOT_2;
            case 2 -> TensuraKeybinds.ACTIVATE_SLOT_3;
            // UI slots 3–7 read KEYS[0–4], which are null until register() has run.
            default -> ui >= TENSURA_SLOTS && ui < SlotLayout.UI_SLOTS ? KEYS[ui - TENSURA_SLOTS] : null;
        };
    }

    /** Whether the slot's activator is held. */
    public static boolean isDown(int ui) {
        KeyMapping km = mapping(ui);
        return km != null && km.isDown();
    }

    /**
     * The UI slot of the first held new-slot key, or -1 when none is held. A key that shares the
     * mode key's binding is skipped.
     */
    public static int firstHeldNewSlot() {
        for (int i = 0; i < KEYS.length; i++) {
            // KEYS may still be null if this is polled before register().
            if (KEYS[i] != null && KEYS[i].isDown() && !conflictsWithModeKey(TENSURA_SLOTS + i)) return TENSURA_SLOTS + i;
        }
        return -1;
    }

    /** Whether this new-slot key is bound to the same key as Tensura's next or previous ability mode. */
    public static boolean conflictsWithModeKey(int ui) {
        // Tensura's own slots 0–2 are never reported as conflicting, and neither is an
        // out-of-range index.
        if (ui < TENSURA_SLOTS || ui >= SlotLayout.UI_SLOTS) return false;
        KeyMapping km = KEYS[ui - TENSURA_SLOTS];
        return km != null && !km.isUnbound()
                && (sameBinding(km, TensuraKeybinds.NEXT_ABILITY_MODE)
                    || sameBinding(km, TensuraKeybinds.PREVIOUS_ABILITY_MODE));
    }

    /** Both bound, to the same key with the same modifier. */
    private static boolean sameBinding(KeyMapping a, @Nullable KeyMapping b) {
        // An unbound mode key never matches, so two unbound keys are not a conflict.
        return b != null && !b.isUnbound()
                && a.getKey().equals(b.getKey()) && a.getKeyModifier() == b.getKeyModifier();
    }

    /** Whether any of Tensura's slot 1–3 keys is held. */
    public static boolean anyTensuraSlotDown() {
        return TensuraKeybinds.ACTIVATE_SLOT_1.isDown()
                || TensuraKeybinds.ACTIVATE_SLOT_2.isDown()
                || TensuraKeybinds.ACTIVATE_SLOT_3.isDown();
    }

    // -------- activation ------------------------------------------------------------

    /**
     * Activate or cycle the addressed slot: with Left Alt or the next-mode key held the mode moves
     * forward, with the previous-mode key held it moves back, otherwise the slot's skill activates.
     */
    static void press(int ui) {
        if (!InterfaceClientConfig.enabled()) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.getConnection() == null) return;

        int storage = SlotLayout.uiToIndex(ui);
        IAbility data = TensuraStorages.getAbilityFrom(player);
        if (storage < 0 || data == null) return;

        List<AbilitySlot> slots = data.getAbilitySlots();
        if (storage >= slots.size()) return;

        // Checked before the mode branches: the shared key also reads as the mode key, so falling
        // through would cycle this slot's mode instead of leaving the press to Tensura.
        if (conflictsWithModeKey(ui)) {
            // The mode key wins; warn once per slot.
            TensuraInterface.LOG.debug("skill slot {}: ignored, same key as the mode key", ui + 1);
            if (!WARNED[ui - TENSURA_SLOTS]) {
                WARNED[ui - TENSURA_SLOTS] = true;
                TensuraInterface.LOG.warn("Skill slot {} key ({}) is the same key as Tensura's"
                        + " Next/Previous Ability Mode - the slot is ignored until one of them is"
                        + " rebound (Controls > Tensura:Reincarnated)",
                        ui + 1, KEYS[ui - TENSURA_SLOTS].getKey().getName());
            }
            return;
        }
        // Next mode is cycled through SkillBar, while previous mode goes straight to the server as
        // a packet for the storage index.
        if (SkillModeControls.leftAltDown() || TensuraKeybinds.NEXT_ABILITY_MODE.isDown()) {
            TensuraInterface.LOG.debug("skill slot {} (index {}): next mode", ui + 1, storage);
            SkillBar.cycleMode(ui, SkillBar.activePreset(), false);
            return;
        }
        if (TensuraKeybinds.PREVIOUS_ABILITY_MODE.isDown()) {
            TensuraInterface.LOG.debug("skill slot {} (index {}): previous mode", ui + 1, storage);
            NetworkManager.sendToServer(RequestAbilityModeChangePacket.changeModePacket(storage, true));
            return;
        }

        AbilitySlot slot = slots.get(storage);
        ManasSkill skill = slot.getSkill();
        int mode = slot.getMode();
        // An empty slot or a negative mode records nothing in HELD, so the matching release sends
        // nothing either.
        if (skill == null || mode < 0) return;

        // A skill the player no longer has is not activated.
        if (SkillAPI.getSkillsFrom(player).getSkill(skill).isEmpty()) return;

        ResourceLocation skillId = skill.getRegistryName();
        // Recorded before sending, so release ends this exact skill and mode even if the slot's
        // contents change while the key is held.
        HELD[ui - TENSURA_SLOTS] = new Held(skillId, mode);
        TensuraInterface.LOG.debug("skill slot {} (index {}): activate {} mode {}",
                ui + 1, storage, skillId, mode);
        SkillAPI.skillActivationPacket(skillId, storage, mode);
    }

    /** Release what {@link #press} started. Matched against the same slot, not whatever the slot now holds. */
    static void release(int ui) {
        int i = ui - TENSURA_SLOTS;
        Held held = HELD[i];
        if (held == null) return;
        // Cleared before the connection check, so a release during logout still drops the held
        // entry.
        HELD[i] = null;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.getConnection() == null) return;
        // The skill and mode come from the press, but the storage index is computed again from
        // the UI slot.
        SkillAPI.skillReleasePacket(held.skillId(), SlotLayout.uiToIndex(ui), held.mode());
    }

    /** Forgets every held key. */
    static void dropHeld() {
        // Sends no release packets; only the local record is forgotten.
        for (int i = 0; i < HELD.length; i++) HELD[i] = null;
    }

    /** The skill currently held from a new slot, or null. */
    @Nullable
    public static ResourceLocation heldSkill(int ui) {
        int i = ui - TENSURA_SLOTS;
        if (i < 0 || i >= HELD.length) return null;
        Held held = HELD[i];
        return held == null ? null : held.skillId();
    }

    public static ManasKeybinding[] newMappings() {
        // A copy of the array, so callers cannot replace entries; the keybindings themselves are
        // shared.
        return KEYS.clone();
    }

    private record Held(ResourceLocation skillId, int mode) {}
}
