package com.chad.tensurahud.config;

import com.chad.tensurahud.TensuraInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Shared (both-sides) config for Tempest Interface.
 */
public final class InterfaceCommonConfig {
    public static final String FILE_NAME = "tensura_hud-common.toml";

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue CLEAR_RESERVED_SLOTS;

    static {
        // Each value defined between a push and its matching pop is stored under that section. For
        // example, ENABLED is stored as general.enabled in the file.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // --- General ----------------------------------------------------------
        b.comment("Tempest Interface - common settings (both sides).")
                .translation("tensura_hud.configuration.general")
                .push("general");
        // The default is true, so a missing or new file starts with the server-side behaviour on.
        ENABLED = b.comment("Master switch for the common (server-side) behaviour of Tempest Interface.",
                        "Off: the mod's server-side handlers step aside. The expanded ability-preset size is NOT affected",
                        "(it is a storage shape, not a toggle).")
                .translation("tensura_hud.configuration.common.enabled")
                .define("enabled", true);
        b.pop();

        // --- Skill slots ------------------------------------------------------
        b.comment("8 skill slots per preset (Tensura presets are stored 11 wide: slots 1-3 = indices 0-2,",
                        "slots 4-8 = indices 6-10; indices 3-5 are reserved for the nightmare addons' deep slots).")
                .translation("tensura_hud.configuration.skill_slots")
                .push("skill_slots");
        // The default is true. Only the stored switch lives here; the check for the nightmare
        // addons is made by whoever reads this value.
        CLEAR_RESERVED_SLOTS = b.comment("When a preset is loaded, empty the reserved storage indices 3-5, and refuse client requests that",
                        "write to them, so nothing can hide there. Only acts when NEITHER nightmareutils NOR trnightmare is",
                        "installed (both keep their deep slots at indices 3-5, and clearing them would destroy that data).",
                        "Off: indices 3-5 are left as saved and stay writable.")
                .translation("tensura_hud.configuration.skill_slots.clear_reserved_slots")
                .define("clear_reserved_slots", true);
        b.pop();

        // Must come after every define; values added to the builder after build() would not belong
        // to SPEC.
        SPEC = b.build();
    }

    private InterfaceCommonConfig() {
    }

    public static boolean enabled() {
        return get(ENABLED);
    }

    /** Reads a common value, falling back to its default when the spec is not yet loaded. */
    public static <T> T get(ModConfigSpec.ConfigValue<T> value) {
        return read(SPEC, value);
    }

    /**
     * Reads {@code value} from {@code spec}, returning its default when the spec has not
     * been loaded yet (or its value cannot be read) instead of throwing.
     */
    public static <T> T read(ModConfigSpec spec, ModConfigSpec.ConfigValue<T> value) {
        try {
            // Before the file is loaded, callers get the declared default instead of an exception.
            // The catch covers a value that still refuses to be read while the spec reports
            // loaded.
            return spec.isLoaded() ? value.get() : value.getDefault();
        } catch (IllegalStateException ignored) {
            return value.getDefault();
        }
    }

    /**
     * CopyOnWriteArrayList lets listeners register while a reload is running without a
     * ConcurrentModificationException. The running loop keeps iterating its own snapshot.
     */
    private static final List<Runnable> RELOAD_LISTENERS = new CopyOnWriteArrayList<>();

    /** Registers a callback run whenever a config event arrives for this spec. */
    public static void onReload(Runnable listener) {
        // No de-duplication: the same Runnable added twice runs twice per event.
        RELOAD_LISTENERS.add(listener);
    }

    /**
     * Config event dispatch: runs every reload listener when the event is for this spec.
     */
    public static void onConfigEvent(final ModConfigEvent event) {
        // Identity comparison: config events for any other spec, including this mod's client spec,
        // are ignored.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        for (Runnable l : RELOAD_LISTENERS) {
            try {
                l.run();
            } catch (RuntimeException e) {
                TensuraInterface.LOG.error("common config reload listener failed", e);
            }
        }
    }
}
