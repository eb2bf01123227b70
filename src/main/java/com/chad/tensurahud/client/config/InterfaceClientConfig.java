/*
 * Declares every client-side setting of the interface and builds them into one NeoForge config
 * spec in a static initializer, grouped under the general, hud and ui tables. Other client code
 * reads values through get, which routes each read through the common config reader with this
 * spec, and through hudScale, which snaps the stored scale onto the offered steps. classic and
 * enabled combine the master switch, the selected HUD style and a system property into one on/off
 * decision. When a config event for this spec arrives, onConfigEvent republishes the classic flag
 * as a system property and then runs every listener registered with onReload.
 */
package com.chad.tensurahud.client.config;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.frontend.ButtonDesign;
import com.chad.tensurahud.client.hud.model.HudFormat;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.chad.tensurahud.client.ui.EditorGrid;
import com.chad.tensurahud.client.ui.Ui;
import com.chad.tensurahud.client.ui.UiFonts;
import com.chad.tensurahud.config.InterfaceCommonConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/** All client-side (CLIENT-type) settings. */
public final class InterfaceClientConfig {

    public static final String FILE_NAME = "tensura_hud-client.toml";

    /**
     * Assigned once at the end of the static block; onConfigEvent ignores any event whose spec is
     * not this same instance.
     */
    public static final ModConfigSpec SPEC;

    // ------------------------------------------------------------------ general
    public static final ModConfigSpec.BooleanValue ENABLED;

    // ------------------------------------------------------------------ hud
    public static final ModConfigSpec.BooleanValue HUD_ENABLED;
    public static final ModConfigSpec.BooleanValue HUD_HIDE_TENSURA_HUD;
    public static final ModConfigSpec.BooleanValue HUD_SKILL_BAR;
    public static final ModConfigSpec.BooleanValue HUD_DEEP_BAR;
    public static final ModConfigSpec.BooleanValue HUD_RAISE_OTHER_HUDS;
    public static final ModConfigSpec.BooleanValue HUD_MOVE_CHAT;
    public static final ModConfigSpec.EnumValue<HudFormat.Style> HUD_NUMBER_FORMAT;
    /** Which HUD type to draw: {@link HudStyle#TEMPEST} or one of the themed types. */
    public static final ModConfigSpec.EnumValue<HudStyle> HUD_STYLE;
    /** How far the player moved each HUD piece (Customise layout), in HUD px from the type's position. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HUD_PIECE_OFFSETS;
    /** Width/height multipliers saved by dragging a HUD editor grip. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HUD_PIECE_SIZES;
    /** Internal version of the authored HUD layout migration. */
    public static final ModConfigSpec.IntValue HUD_REFINED_LAYOUT_VERSION;
    /** The alignment grid drawn while customising (even = lines, odd = a centre square, off). */
    public static final ModConfigSpec.EnumValue<EditorGrid.Mode> HUD_EDITOR_GRID;
    public static final ModConfigSpec.BooleanValue HUD_EDITOR_SNAPPING;
    /** Legacy minimap layout data. */
    public static final ModConfigSpec.IntValue HUD_MINIMAP_OFFSET_X;
    public static final ModConfigSpec.IntValue HUD_MINIMAP_OFFSET_Y;
    /** Legacy minimap scale. */
    public static final ModConfigSpec.DoubleValue HUD_MINIMAP_SCALE;
    /** HP fraction below which the orb pulses (0 = off). */
    public static final ModConfigSpec.DoubleValue HUD_LOW_HP_WARNING;
    /** Legacy setting, retained for compatibility. */
    public static final ModConfigSpec.BooleanValue HUD_MOVE_MINIMAP;
    /** Legacy migration marker. */
    public static final ModConfigSpec.BooleanValue HUD_MINIMAP_MOVED;
    /** HUD scale: 1, 1.25, 1.5, 2. Used only when GUI scale x this is a whole
     *  number at/above the floor (else the next smaller passing step) - crisp pixels. */
    public static final ModConfigSpec.DoubleValue HUD_SCALE;
    /** The values the setting offers; other values snap to the nearest one. */
    public static final double[] HUD_SCALE_STEPS = {1.0, 1.25, 1.5, 2.0};
    /** Bar numbers on the tubes (on by default). */
    public static final ModConfigSpec.BooleanValue HUD_BAR_NUMBERS;
    /** Colour-blind patterns: tube stripes/dots (off by default). */
    public static final ModConfigSpec.BooleanValue HUD_CVD_PATTERNS;
    /** Key-name caps on the skill slots (on by default). */
    public static final ModConfigSpec.BooleanValue HUD_KEYCAPS;
    /** Fit the FTB Quests tracker to the HUD tier on GUI resize. */
    public static final ModConfigSpec.BooleanValue HUD_TIER_SYNC;
    /** Move Tensura's Analysis panel under the status effects when its placement is at its defaults. */
    public static final ModConfigSpec.BooleanValue HUD_MOVE_ANALYSIS;
    public static final ModConfigSpec.BooleanValue HUD_MIGRATED_FTBCHUNKS_V1;
    /** One-time migration marker: the FTB Quests tracker landed at bottom-right above the
     *  minimap. Set false to apply the migration again on next join. */
    public static final ModConfigSpec.BooleanValue HUD_MIGRATED_FTBQUESTS_V1;
    /** One-time re-anchor of other mods' HUD pieces. Set false to re-run. */
    public static final ModConfigSpec.BooleanValue HUD_MIGRATED_ANCHORS_V1;
    /** Legacy minimap migration data, no longer applied. */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HUD_TIER_SYNC_UNDO;

    // ------------------------------------------------------------------ ui
    public static final ModConfigSpec.EnumValue<Ui.Skin> UI_SKIN;
    /** The game-wide text face. */
    public static final ModConfigSpec.EnumValue<UiFonts.Choice> UI_FONT;
    public static final ModConfigSpec.EnumValue<ButtonDesign> UI_BUTTON_DESIGN;
    public static final ModConfigSpec.BooleanValue UI_REDUCED_MOTION;
    public static final ModConfigSpec.BooleanValue UI_HIGH_CONTRAST;
    public static final ModConfigSpec.BooleanValue UI_SAGE_LINE;

    /**
     * Filled by onReload. The copy-on-write list lets a listener register further listeners while
     * onConfigEvent is iterating, without a ConcurrentModificationException, and such late
     * additions first run on the next reload. There is no removal, and the same Runnable added
     * twice runs twice per reload.
     */
    private static final List<Runnable> RELOAD_LISTENERS = new CopyOnWriteArrayList<>();

    static {
        // One builder produces the whole spec: each push opens a TOML table and each pop closes
        // it, so keys defined in between land under that table. For example, the master switch
        // becomes general.enabled and the HUD switch hud.enabled. Every push needs its pop before
        // the next section or the build, otherwise later keys would nest inside the previous
        // table.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("Tempest Interface - client settings.")
                .translation("tensura_hud.configuration.general")
                .push("general");
        // Default true; enabled() ANDs this with !classic(), so switching it on alone does not
        // guarantee the modern UI.
        ENABLED = b.comment("Master switch for every client feature of Tempest Interface: the title screen, the unified menu,",
                        "the restyled containers, the HUD and the skill bar. Off: the vanilla and Tensura screens and HUD come back.",
                        "Takes effect immediately.")
                .translation("tensura_hud.configuration.client.enabled")
                .define("enabled", true);
        // Closes general so the hud table starts from the root.
        b.pop();

        b.comment("The Tempest Interface HUD: HP orb with SHP ring, Magicule and Aura bars (bottom-left) and the",
                        "action bar (hotbar, offhand and the 8-slot skill bar, bottom-centre).")
                .translation("tensura_hud.configuration.hud")
                .push("hud");
        // Shares the key name enabled with the general master switch; only the surrounding hud
        // table keeps the two apart in the file.
        HUD_ENABLED = b.comment("Replace the vanilla hotbar, hearts, food, armor, air, XP and mount bars and Tensura's HUD with the",
                        "Tempest Interface HUD. Off: vanilla and Tensura draw their own HUD again. Takes effect immediately.")
                .translation("tensura_hud.configuration.hud.enabled")
                .define("enabled", true);
        HUD_HIDE_TENSURA_HUD = b.comment("Hide Tensura's own HUD pieces (status panel, magicule/aura bars, ability strip, decorations, and the",
                        "addon strips/meters drawn through them). Tensura's Analysis panel and full-screen effect overlays stay.",
                        "Set false to bring Tensura's HUD back on top of ours.")
                .translation("tensura_hud.configuration.hud.hide_tensura_hud")
                .define("hide_tensura_hud", true);
        HUD_SKILL_BAR = b.comment("Show the 8-slot skill bar above the hotbar.")
                .translation("tensura_hud.configuration.hud.skill_bar")
                .define("skill_bar", true);
        HUD_DEEP_BAR = b.comment("Show the 3-slot deep/weapon mini bar next to the skill bar while an addon's deep slots are active.")
                .translation("tensura_hud.configuration.hud.deep_bar")
                .define("deep_bar", true);
        HUD_RAISE_OTHER_HUDS = b.comment("Raise Gui.leftHeight/rightHeight to the top of the action bar, so HUD pieces of other mods that stack",
                        "above the hotbar (Iron's mana bar, Malum, the selected-item name, the action-bar message) sit above it.")
                .translation("tensura_hud.configuration.hud.raise_other_huds")
                .define("raise_other_huds", true);
        HUD_MOVE_CHAT = b.comment("Move the (unfocused) chat up so it clears the HP orb and, on narrow screens, the action bar.")
                .translation("tensura_hud.configuration.hud.move_chat")
                .define("move_chat", true);
        HUD_NUMBER_FORMAT = b.comment("How big numbers are shortened: COMPACT = 3 significant digits (12.3K, 1.24M, 5.60B);",
                        "TENSURA = Tensura's own RenderHelper.getShortenedNumber (whole numbers below 1M, then 1.24M / 5.6B).")
                .translation("tensura_hud.configuration.hud.number_format")
                .defineEnum("number_format", HudFormat.Style.COMPACT);
        // Default TEMPEST. classic() and publishClassic compare this value against
        // HudStyle.CLASSIC, so selecting that style also turns enabled() off.
        HUD_STYLE = b.comment("The HUD type. TEMPEST = the original: the HP orb with its Magicule and Aura tubes beside the gold action block.",
                        "SLIME, DEMON_LORD, TRUE_HERO, STORM_DRAGON, PREDATOR, GREAT_SAGE = the themed types, each with its own artwork",
                        "(an emblem and three bars bottom-left, the skills round the preset over the hotbar). SLIME_DOME, DEMON_LORD_CREST,",
                        "DEMON_LORD_OCTAGRAM, TRUE_HERO_SWORD, GREAT_SAGE_RETICLE = their alternative layouts.",
                        "Changed in game under Options > User Interface. Immediate.")
                .translation("tensura_hud.configuration.hud.style")
                .defineEnum("style", HudStyle.TEMPEST);
        // The validator only checks that each entry is a String, and new entries start as an empty
        // string, so the <type>.<part>=<dx>,<dy> shape is not enforced by the spec and malformed
        // entries are accepted here.
        HUD_PIECE_OFFSETS = b.comment("Where the player dragged the HUD's parts (Options > User Interface > Customise layout): one entry per moved part,",
                        "\"<hud type>.<part>=<dx>,<dy>\" in HUD px from where the type puts it, e.g. \"tempest.vitals=12,-30\".",
                        "Parts: vitals, status, skills, action. Empty = every part where its type puts it.")
                .translation("tensura_hud.configuration.hud.piece_offsets")
                .defineListAllowEmpty("piece_offsets", java.util.List.<String>of(), () -> "", o -> o instanceof String);
        // Same String-only check as the offsets, so neither the entry format nor the 0.5 to 3.0
        // range in the text is enforced by the spec itself.
        HUD_PIECE_SIZES = b.comment("Per-part width and height multipliers saved by the HUD editor's drag grips.",
                        "Format: <hud type>.<part>=<width>,<height>, e.g. tempest.vitals=1.25,0.85. Range 0.5 to 3.0.",
                        "Corner grips scale both dimensions; side grips change width or height. Empty uses authored sizes.")
                .translation("tensura_hud.configuration.hud.piece_sizes")
                .defineListAllowEmpty("piece_sizes", java.util.List.<String>of(), () -> "", o -> o instanceof String);
        // Limited to 0 through 3 with default 0; unlike most settings here it has no translation
        // key.
        HUD_REFINED_LAYOUT_VERSION = b.comment("Internal: authored HUD layout migration. New custom positions are retained after the initial update.")
                .defineInRange("refined_layout_version", 0, 0, 3);
        HUD_EDITOR_GRID = b.comment("Alignment grid in Customise layout: ODD has a square at the screen centre, EVEN has crossing lines there,",
                        "OFF hides the grid and disables snapping. Only visible while editing the interface.")
                .translation("tensura_hud.configuration.hud.editor_grid")
                .defineEnum("editor_grid", EditorGrid.Mode.ODD);
        HUD_EDITOR_SNAPPING = b.comment("Snap HUD parts to the editor grid. Off allows free placement.")
                .translation("tensura_hud.configuration.hud.editor_snapping")
                .define("editor_snapping", false);
        HUD_MINIMAP_OFFSET_X = b.comment("Legacy minimap layout data; JourneyMap controls its own placement.")
                .translation("tensura_hud.configuration.hud.minimap_offset_x")
                .defineInRange("minimap_offset_x", 6, 0, 8192);
        HUD_MINIMAP_OFFSET_Y = b.comment("Legacy minimap layout data; JourneyMap controls its own placement.")
                .translation("tensura_hud.configuration.hud.minimap_offset_y")
                .defineInRange("minimap_offset_y", 0, 0, 8192);
        HUD_MINIMAP_SCALE = b.comment("Legacy minimap layout data; JourneyMap controls its own scale.")
                .translation("tensura_hud.configuration.hud.minimap_scale")
                .defineInRange("minimap_scale", 1.0, 0.25, 4.0);
        // Range 0.0 to 1.0. At the default 0.25 the orb pulses once HP drops below a quarter of
        // max, e.g. below 5 of 20 HP; 0 means no HP value is below it.
        HUD_LOW_HP_WARNING = b.comment("The HP orb pulses below this fraction of max HP. 0 turns the pulse off.")
                .translation("tensura_hud.configuration.hud.low_hp_warning")
                .defineInRange("low_hp_warning", 0.25, 0.0, 1.0);
        HUD_MOVE_MINIMAP = b.comment("Legacy setting, retained for compatibility. Minimap integration has been removed.")
                .translation("tensura_hud.configuration.hud.move_minimap")
                .define("move_minimap", false);
        HUD_MINIMAP_MOVED = b.comment("Legacy migration marker. Minimap integration has been removed.")
                .translation("tensura_hud.configuration.hud.minimap_moved")
                .define("minimap_moved", false);
        // Any double from 1.0 to 2.0 is stored as written; readers go through hudScale, which
        // snaps it onto HUD_SCALE_STEPS. The whole-pixel and minimum-size fallback described in
        // the text is not applied in this class.
        HUD_SCALE = b.comment("HUD scale (spec 12.3): 1.0, 1.25, 1.5 or 2.0 (other numbers from 1 to 2, e.g. 2 or 1.3, snap to the nearest step).",
                        "A value is used only when GUI scale x HUD scale is a whole number (crisp pixels) and the scaled HUD still has at least",
                        "320x240 GUI pixels; otherwise the next smaller preset that passes both is used, else 1.0. The vitals scale around the",
                        "bottom-left corner, the action block around the bottom centre; the width tier is chosen from the scaled width.")
                .translation("tensura_hud.configuration.hud.hud_scale")
                .defineInRange("hud_scale", 1.0, 1.0, 2.0);
        HUD_BAR_NUMBERS = b.comment("Show the Magicule / Aura values on the tubes (spec 12.3 'bar numbers', on by default).")
                .translation("tensura_hud.configuration.hud.bar_numbers")
                .define("bar_numbers", true);
        HUD_CVD_PATTERNS = b.comment("Colour-blind patterns (spec 12.3): 45-degree stripes on the Magicule tube and dots on the Aura tube. The SHP ring is",
                        "always segmented.")
                .translation("tensura_hud.configuration.hud.cvd_patterns")
                .define("cvd_patterns", false);
        HUD_KEYCAPS = b.comment("Show the key labels on the skill slots (spec 12.3 'key caps').")
                .translation("tensura_hud.configuration.hud.keycaps")
                .define("keycaps", true);
        HUD_TIER_SYNC = b.comment("Fit the FTB Quests tracker to the HUD tier on GUI resize.")
                .translation("tensura_hud.configuration.hud.tier_sync")
                .define("tier_sync", true);
        HUD_MOVE_ANALYSIS = b.comment("Move Tensura's Analysis panel under the status effects at the top right when its placement is at its defaults.")
                .translation("tensura_hud.configuration.hud.move_analysis")
                .define("move_analysis", true);
        HUD_MIGRATED_FTBCHUNKS_V1 = b.comment("Legacy migration marker. Minimap integration has been removed.")
                .translation("tensura_hud.configuration.hud.migrated_ftbchunks_v1")
                .define("migrated_ftbchunks_v1", false);
        HUD_MIGRATED_FTBQUESTS_V1 = b.comment("Set to true by the mod after the one-time FTB Quests tracker migration (spec 7.11: bottom-right above the minimap,",
                        "inset x 2, scale 0.75). Set false to apply it again on the next world join.")
                .translation("tensura_hud.configuration.hud.migrated_ftbquests_v1")
                .define("migrated_ftbquests_v1", false);
        HUD_MIGRATED_ANCHORS_V1 = b.comment("Set to true by the mod after the one-time re-anchor of other mods' HUD pieces (spec 7.12: Iron's, Ars Nouveau,",
                        "Spartan, EliteTensura, Malum, Simply Swords, Farmer's Delight). Only values still at their old defaults are",
                        "changed. Set false to run it again on the next world join.")
                .translation("tensura_hud.configuration.hud.migrated_anchors_v1")
                .define("migrated_anchors_v1", false);
        HUD_TIER_SYNC_UNDO = b.comment("Legacy minimap migration data, retained for compatibility; no longer applied.")
                .translation("tensura_hud.configuration.hud.tier_sync_undo")
                .defineListAllowEmpty("tier_sync_undo", java.util.List.<String>of(), () -> "", o -> o instanceof String);
        // Closes hud so the ui table starts from the root.
        b.pop();

        // Opens the ui table, whose keys become ui.skin, ui.font and so on.
        b.comment("The Tempest Interface look (shared by the HUD, the unified menu and the restyled containers).")
                .translation("tensura_hud.configuration.ui")
                .push("ui");
        UI_SKIN = b.comment("TEMPEST = the lacquer-and-gold art. PLACEHOLDER = the flat engine placeholders (a debug / A-B switch).",
                        "The HUD switches at once, the menu on its next open.")
                .translation("tensura_hud.configuration.ui.skin")
                .defineEnum("skin", Ui.Skin.TEMPEST);
        UI_FONT = b.comment("The typeface of the game's text - menus, chat, tooltips, the HUD, signs: SMOOTH = a smooth sans (Roboto",
                        "Condensed), ENGRAVED = engraved capitals (Cinzel Bold), CINZEL = the home menu's lighter capitals (Cinzel",
                        "Medium), GARAMOND = Cormorant Garamond, BASKERVILLE = Libre Baskerville, PIXEL = the game's own pixel font.",
                        "Changed in game under Options > User Interface > Font options. Immediate.")
                .translation("tensura_hud.configuration.ui.font")
                .defineEnum("font", UiFonts.Choice.SMOOTH);
        // Defined without a translation key; default OBSIDIAN_GLASS.
        UI_BUTTON_DESIGN = b.comment("Shared button design. Live previews under Options > Custom Interface > Buttons.")
                .defineEnum("button_design", ButtonDesign.OBSIDIAN_GLASS);
        UI_REDUCED_MOTION = b.comment("Reduced motion: no looping animation (orb waves, shimmer, rotating circles, pulses, running lights);",
                        "the Great Sage line appears at once instead of typing; transitions switch instantly. Cooldowns still update.")
                .translation("tensura_hud.configuration.ui.reduced_motion")
                .define("reduced_motion", false);
        UI_HIGH_CONTRAST = b.comment("High contrast: muted labels become ivory, the window lacquer is fully opaque, the menu backdrop darker.")
                .translation("tensura_hud.configuration.ui.high_contrast")
                .define("high_contrast", false);
        UI_SAGE_LINE = b.comment("The Great Sage line in the menu types notices (evolution ready, rewards, new skills, hints).",
                        "Off: the line shows only the tab's hint.")
                .translation("tensura_hud.configuration.ui.sage_line")
                .define("sage_line", true);
        // Closes ui, returning the builder to the root before build.
        b.pop();

        // Built only after every field above is assigned, so all of them belong to this one spec.
        SPEC = b.build();
    }

    /**
     * No instances: all settings and helpers are static.
     */
    private InterfaceClientConfig() {}

    /** The effective HUD scale: the configured value snapped to the nearest offered step,
     *  so a stray hand-edited 2 or 1.3 still lands on a real tier. */
    public static float hudScale() {
        // Reads the raw double, snaps it, then narrows to float for rendering code; e.g. a stored
        // 1.3 returns 1.25f.
        return (float) snapHudScale(get(HUD_SCALE));
    }

    /** The nearest offered scale step; NaN gives the first step. */
    public static double snapHudScale(double value) {
        // Starting from the first step means NaN, and any value that no step beats, returns 1.0.
        double best = HUD_SCALE_STEPS[0];
        if (Double.isNaN(value)) return best;
        for (double step : HUD_SCALE_STEPS) {
            // A step replaces the current best only when it is closer by more than 1e-9. Exact
            // ties therefore keep the earlier, smaller step: 1.125 stays 1.0 and 1.75 stays 1.5,
            // while 1.3 moves to 1.25 because 0.05 is less than 0.3. Infinite input also stays at
            // 1.0, since infinity is never below infinity.
            if (Math.abs(value - step) < Math.abs(value - best) - 1e-9) best = step;
        }
        return best;
    }

    /** Whether the modernised client UI is on: the master switch is on and the classic style is not selected. */
    public static boolean enabled() {
        // Both conditions are read fresh on each call, so a changed setting or system property
        // shows on the next call without any reload hook.
        return get(ENABLED) && !classic();
    }

    // classic HUD style selected, or classic inventory forced by system property
    public static boolean classic() {
        // Boolean.getBoolean is true only when the JVM property tensura.ui.classic.inventory
        // exists and equals true, ignoring case. Either source alone is enough to turn enabled()
        // off.
        return get(HUD_STYLE) == HudStyle.CLASSIC || Boolean.getBoolean("tensura.ui.classic.inventory");
    }

    /** Publishes whether the classic HUD style is selected as a system property. */
    public static void publishClassic() {
        // Writes tensura.ui.classic.hud, a different property from the inventory one read by
        // classic(), so publishing never changes what classic() returns. It runs on each matching
        // config event, so the property follows the current style.
        System.setProperty("tensura.ui.classic.hud", Boolean.toString(get(HUD_STYLE) == HudStyle.CLASSIC));
    }

    public static <T> T get(net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<T> value) {
        // Every read in this class goes through the shared reader in the common config, passing
        // this client SPEC along with the value.
        return InterfaceCommonConfig.read(SPEC, value);
    }

    /** Registers a listener run on every client config reload. */
    public static void onReload(Runnable runnable) {
        // Registration does not run the listener; it first runs on the next config event for SPEC.
        RELOAD_LISTENERS.add(runnable);
    }

    public static void onConfigEvent(ModConfigEvent event) {
        // Spec identity decides relevance: loads of any other config return here, run no listeners
        // and do not republish the classic flag.
        if (event.getConfig().getSpec() != SPEC) return;
        // Published before the listeners run, so a listener that reads tensura.ui.classic.hud
        // already sees the new style.
        publishClassic();
        for (Runnable runnable : RELOAD_LISTENERS) {
            // Each listener runs in its own try block. A RuntimeException is logged and the
            // remaining listeners still run, while an Error is not caught and stops the loop.
            try {
                runnable.run();
            } catch (RuntimeException e) {
                TensuraInterface.LOG.error("client config reload listener failed", e);
            }
        }
    }
}
