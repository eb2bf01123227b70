package com.chad.tensurahud.client.hud;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.compat.ftbquests.FtbQuestsTracker;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.compat.Mods;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * One-time config migrations run on join: the FTB Quests tracker migration via
 * {@link FtbQuestsTracker#migrateV1}, and the re-anchoring of other mods' HUD settings.
 * Each is gated by a marker in our client config; a failed tracker migration is retried on the
 * next join.
 *
 * <p>{@link #tierSync} keeps the FTB Quests tracker panel aligned with the HUD layout.
 */
public final class HudMigrations {

    private HudMigrations() {
    }

    /**
     * One re-anchor: when config {@link #file} (resolved against the config directory) holds
     * one of {@link #old} at {@link #path}, rewrite it to {@link #value}. A key absent from the
     * file is skipped, and only that single key is touched.
     */
    public record Anchor(String file, String path, List<Object> old, Object value) {
    }

    /** Old default values of other mods' HUD settings and the values they are moved to. */
    public static final List<Anchor> ANCHORS = List.of(
            new Anchor("irons_spellbooks-client.toml", "UI.ManaBar.manaBarYOffset",
                    List.of(0L), 33L),
            new Anchor("irons_spellbooks-client.toml", "UI.SpellBar.spellBarAnchor",
                    List.of("Hotbar"), "TopLeft"),
            new Anchor("irons_spellbooks-client.toml", "UI.SpellBar.spellBarDisplay",
                    List.of("Always"), "Contextual"),
            new Anchor("ars_nouveau-client.toml", "overlays.xManaBar",
                    List.of(0L), 70L),
            new Anchor("ars_nouveau-client.toml", "overlays.yManaBar",
                    List.of(0L), -63L),
            new Anchor("ars_nouveau-client.toml", "overlays.xSpellName",
                    List.of(10L), 80L),
            new Anchor("ars_nouveau-client.toml", "overlays.ySpellName",
                    List.of(30L), 96L),
            new Anchor("spartan_weaponry_unofficial-client.toml", "hud.quiver.quiver_hud_offset_x",
                    List.of(-138L), 164L),
            new Anchor("spartan_weaponry_unofficial-client.toml", "hud.quiver.quiver_hud_offset_y",
                    List.of(65L), 63L),
            new Anchor("tensura/EliteTensura/ClientHud.toml", "VOID_EDGE_HUD.offsetY",
                    List.of(47L), 116L),
            new Anchor("tensura/EliteTensura/ClientHud.toml", "ASTRAL_EDGE_HUD.offsetY",
                    List.of(47L), 116L),
            new Anchor("malum-client.toml", "ui.shieldY",
                    List.of(47L), 116L),
            new Anchor("simplyswords/gui.toml", "yOffset",
                    List.of(0L), -50L),
            // Farmer's Delight's extra hunger/health overlays are switched off.
            new Anchor("farmersdelight-client.toml", "enableNourishmentHungerOverlay",
                    List.of(true), false),
            new Anchor("farmersdelight-client.toml", "enableComfortHealthOverlay",
                    List.of(true), false));

    /**
     * Gate + run: a no-op when the master kill-switch is off, the HUD is disabled or the config
     * is not loaded. Each migration runs only while its marker is unset; on success the marker
     * is set and saved immediately.
     */
    public static void onJoin() {
        // Markers are read and saved through this spec, so nothing runs until it is loaded. With
        // the master switch or HUD off, no migration runs and no marker changes.
        if (!InterfaceClientConfig.enabled()
                || !InterfaceClientConfig.get(InterfaceClientConfig.HUD_ENABLED)
                || !InterfaceClientConfig.SPEC.isLoaded()) {
            return;
        }
        // The tracker migration needs FTB Quests. Without it the marker stays unset, so the
        // migration runs on the first join after the mod is added.
        if (Mods.ftbQuests()
                && !InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_FTBQUESTS_V1)) {
            try {
                // If migrateV1 throws, the set call below is skipped, so the marker stays false.
                String summary = FtbQuestsTracker.migrateV1();
                set(InterfaceClientConfig.HUD_MIGRATED_FTBQUESTS_V1);
                // Logged only on success, which sets the marker, so this appears at most once per
                // config.
                TensuraInterface.LOG.info("HUD: FTB Quests tracker migrated (one-time, spec 7.11): {}", summary);
            } catch (RuntimeException | LinkageError e) {
                // Marker NOT set: the next join retries.
                TensuraInterface.LOG.warn("HUD: FTB Quests tracker migration failed (will retry on the next join)", e);
            }
        }
        // Needs no other mod present. Files that do not exist count as zero and are skipped.
        if (!InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_ANCHORS_V1)) {
            // Group by file; the marker is set regardless of how many settings matched.
            int migrated = 0;
            // LinkedHashMap keeps files in ANCHORS order, so each file is loaded and saved once.
            // The 15 anchors fall into 7 files; Iron's Spellbooks gets 3 of them and Ars Nouveau
            // 4.
            Map<String, List<Anchor>> byFile = new LinkedHashMap<>();
            for (Anchor anchor : ANCHORS) {
                byFile.computeIfAbsent(anchor.file(), f -> new ArrayList<>()).add(anchor);
            }
            for (var entry : byFile.entrySet()) {
                // migrateFile catches its own failures and returns 0, so one bad file does not
                // stop the others. The marker below is still set, so a failed file is not retried.
                migrated += migrateFile(entry.getKey(), entry.getValue());
            }
            set(InterfaceClientConfig.HUD_MIGRATED_ANCHORS_V1);
            TensuraInterface.LOG.info("HUD: re-anchored {} HUD settings of other mods (one-time, spec 7.12)", migrated);
        }
    }

    /**
     * Saved right away, so a later failure during the same join does not re-run a finished
     * migration.
     */
    private static void set(ModConfigSpec.BooleanValue marker) {
        marker.set(true);
        marker.save();
    }

    /**
     * Apply one mod file's anchors. When the file is loaded as a {@link ModConfig}, the
     * loaded config is changed, saved and its spec reloaded so the values go live without a
     * restart; otherwise the file on disk is read directly. Either way the file is saved only
     * when an anchor applied.
     */
    static int migrateFile(String fileName, List<Anchor> anchors) {
        try {
            var mc = modConfig(fileName);
            // A registered config with no loaded data falls through to the file on disk.
            if (mc != null && mc.getLoadedConfig() != null) {
                int applied = apply(fileName, mc.getLoadedConfig().config(), anchors);
                if (applied > 0) {
                    // Saved only when at least one key changed, so untouched configs are not
                    // rewritten.
                    mc.getLoadedConfig().save();
                    if (mc.getSpec() instanceof ModConfigSpec spec) {
                        // Lets spec values cached before the change pick up the rewritten ones.
                        spec.afterReload();
                    }
                }
                return applied;
            }
            Path path = FMLPaths.CONFIGDIR.get().resolve(fileName);
            if (!Files.isRegularFile(path)) {
                return 0; // never generated: nothing to migrate
            }
            // preserveInsertionOrder keeps the file's key order when it is written back. The
            // builder's config is closed by try-with-resources.
            try (var toml = CommentedFileConfig.builder(path).preserveInsertionOrder().build()) {
                toml.load();
                int applied = apply(fileName, toml, anchors);
                if (applied > 0) {
                    toml.save();
                }
                return applied;
            }
        } catch (RuntimeException | LinkageError e) {
            // Only the exception text is logged. The file then counts as zero settings.
            TensuraInterface.LOG.warn("HUD: could not re-anchor {} ({})", fileName, e.toString());
            return 0;
        }
    }

    /** The per-key rules of one file: repoint when the current value matches an old default. */
    private static int apply(String fileName, Config data, List<Anchor> anchors) {
        int applied = 0;
        for (Anchor anchor : anchors) {
            // Dotted paths address nested tables, so "UI.ManaBar.manaBarYOffset" is manaBarYOffset
            // in table UI.ManaBar. Absent keys read as null and are skipped.
            Object current = data.get(anchor.path());
            if (current != null && matches(current, anchor.old())) {
                // The new value takes the stored type: a stored Integer 0 with target 33L is
                // written as Integer 33.
                data.set(anchor.path(), coerce(current, anchor.value()));
                // current still holds the pre-migration value here, so the log shows old -> new.
                TensuraInterface.LOG.info("HUD: {} {} {} -> {}", fileName, anchor.path(), current, anchor.value());
                applied++;
            }
        }
        return applied;
    }

    /**
     * The loaded {@link ModConfig} of a file, comparing names with separators normalised to
     * {@code /}.
     */
    @Nullable
    static ModConfig modConfig(String fileName) {
        // Backslashes become '/', so "tensura/EliteTensura/ClientHud.toml" also matches a name
        // registered with Windows separators. The first match wins.
        String wanted = fileName.replace('\\', '/');
        for (ModConfig mc : ModConfigs.getFileMap().values()) {
            if (mc.getFileName() != null && mc.getFileName().replace('\\', '/').equals(wanted)) {
                return mc;
            }
        }
        return null;
    }

    /** Keep {@code value} in the type of {@code current} so saving cannot corrupt the key. */
    static Object coerce(Object current, Object value) {
        // Only Integer, Long, Double and Float are converted. Any other stored type gets value
        // unchanged.
        if (value instanceof Number number) {
            if (current instanceof Integer) {
                return number.intValue();
            }
            if (current instanceof Long) {
                return number.longValue();
            }
            if (current instanceof Double) {
                return number.doubleValue();
            }
            if (current instanceof Float) {
                return number.floatValue();
            }
        }
        if (current instanceof Enum<?> ce && value instanceof String name) {
            try {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Object parsed = Enum.valueOf((Class) ce.getDeclaringClass(), name);
                return parsed;
            } catch (IllegalArgumentException e) {
                return name; // unknown constant: keep the plain name
            }
        }
        return value;
    }

    /** Numbers match by value and an enum matches a String by name; anything else by equals. */
    static boolean matches(Object current, List<Object> old) {
        for (Object candidate : old) {
            if (current instanceof Number cn && candidate instanceof Number option) {
                // Both widths must agree. A stored 47.5 has longValue 47 but doubleValue 47.5, so
                // it does not match the default 47L.
                if (cn.longValue() == option.longValue() && cn.doubleValue() == option.doubleValue()) {
                    return true;
                }
            } else if (current instanceof Enum<?> ce && candidate instanceof String option) {
                if (ce.name().equals(option)) {
                    return true;
                }
            } else if (candidate.equals(current)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves our FTB Quests tracker panel to the position the current layout reserves for it,
     * once the tracker migration has run and the tracker is ours.
     */
    public static void tierSync(HudLayout layout) {
        // No-op unless the HUD gate is active and tier sync is switched on.
        if (!HudGate.active() || !InterfaceClientConfig.get(InterfaceClientConfig.HUD_TIER_SYNC)) {
            return;
        }
        if (Mods.ftbQuests()) {
            try {
                // The panel is moved only after the tracker migration succeeded and only while the
                // tracker is ours.
                if (InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_FTBQUESTS_V1)
                        && FtbQuestsTracker.ours()) {
                    HudLayout.Right right = layout.right();
                    FtbQuestsTracker.tierSync(
                            right.trackerTopLeft(), right.trackerInsetX(), right.trackerInsetY(), right.trackerScale());
                }
            } catch (RuntimeException | LinkageError e) {
                // A failure leaves the panel where it was and is logged at debug level only.
                TensuraInterface.LOG.debug("HUD: FTB Quests TierSync failed", e);
            }
        }
    }

}
