package com.chad.tensurahud.client.compat.ftbchunks;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.layout.RefinedHudGeometry;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.RefinedHud;
import com.chad.tensurahud.client.hud.tempest.SevenWorldHud;
import com.chad.tensurahud.client.ui.HudTier;

import dev.ftb.mods.ftbchunks.client.FTBChunksClient;
import dev.ftb.mods.ftbchunks.client.FTBChunksClientConfig;
import dev.ftb.mods.ftbchunks.client.MinimapPosition;
import dev.ftb.mods.ftblibrary.config.manager.ConfigManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;

/**
 * Reads and writes the live FTB Chunks minimap client config: placement
 * ({@code MINIMAP_OFFSET_X/Y}, {@code MINIMAP_SCALE}), font scale, compass and
 * the {@code "ftbchunks:..."} ids in {@code MINIMAP_INFO_HIDDEN}.
 *
 * <p>Changes made by the tier rules and the refined placement are recorded in
 * {@code hud.tier_sync_undo} so {@link #restoreTierSync} can revert them.
 */
public final class FtbChunksMinimap {

    // FTB Chunks info element ids, as stored in MINIMAP_INFO_HIDDEN.
    static final String ZONE = "ftbchunks:zone";
    static final String FPS = "ftbchunks:fps";
    static final String GAME_TIME = "ftbchunks:game_time";
    static final String REAL_TIME = "ftbchunks:real_time";
    static final String DEBUG = "ftbchunks:debug";
    static final String PLAYER_POS = "ftbchunks:player_pos";
    static final String BIOME = "ftbchunks:biome";

    // Undo-list keys for the two non-info-widget settings the tier rules
    // manage, independent of FTB Chunks's own info_hidden ids.
    static final String UNDO_OFFSET_Y = "offset_y";
    static final String UNDO_FONT_SCALE = "font_scale";

    private FtbChunksMinimap() {}

    /** The current {@code minimap.position} (lowercase) for status output. */
    public static String currentPosition() {
        return String.valueOf(FTBChunksClientConfig.MINIMAP_POSITION.get()).toLowerCase(Locale.ROOT);
    }

    /** The minimap's rotation in radians; 0 when locked north or without a player. */
    public static double compassRotation() {
        var player = Minecraft.getInstance().player;
        // The angle is 180° minus the player's yaw. For example, a yaw of 90 gives 90°, which is
        // π/2.
        return player != null && !FTBChunksClientConfig.MINIMAP_LOCKED_NORTH.get()
                ? Math.toRadians(180f - player.getYRot()) : 0f;
    }

    /** Sets {@code minimap.position} to {@code bottom_right} (saving), returning the old value. */
    public static String moveToBottomRight() {
        var old = currentPosition();
        // A set happens only on a change, but the config is saved either way.
        if (FTBChunksClientConfig.MINIMAP_POSITION.get() != MinimapPosition.BOTTOM_RIGHT) {
            FTBChunksClientConfig.MINIMAP_POSITION.set(MinimapPosition.BOTTOM_RIGHT);
        }
        save();
        return old;
    }

    // ----------------------------------------------- tier-responsive rules

    /**
     * Writes the baseline minimap setup (saving): {@code bottom_right}
     * proportional at scale {@code 1.0}, offset {@code (6, 0)} with the
     * {@code BOTTOM_RIGHT} offset condition, font scale {@code 1.0}, no text
     * above the minimap, and only player position and biome shown of the
     * known info ids. Other hidden ids are kept. Returns a summary of the changes.
     */
    public static String migrateV1() {
        var changes = new StringBuilder();
        // The old position is read before it is overwritten below.
        changes.append("position ").append(currentPosition()).append("->bottom_right");
        FTBChunksClientConfig.MINIMAP_POSITION.set(MinimapPosition.BOTTOM_RIGHT);
        FTBChunksClientConfig.MINIMAP_PROPORTIONAL.set(true);
        FTBChunksClientConfig.MINIMAP_SCALE.set(1d);
        FTBChunksClientConfig.MINIMAP_OFFSET_X.set(6);
        FTBChunksClientConfig.MINIMAP_OFFSET_Y.set(0);
        FTBChunksClientConfig.MINIMAP_POSITION_OFFSET_CONDITION.set(MinimapPosition.MinimapOffsetConditional.BOTTOM_RIGHT);
        FTBChunksClientConfig.MINIMAP_FONT_SCALE.set(1d);
        FTBChunksClientConfig.TEXT_ABOVE_MINIMAP.set(false);
        // Hide the other known info ids; keep anything else the player hid.
        var hidden = new ArrayList<>(FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get());
        // The other ids are added first and the two wanted ids are removed afterwards, so player
        // position and biome end up shown even if the player had hidden them.
        for (var offered : new String[]{ZONE, FPS, GAME_TIME, REAL_TIME, DEBUG}) {
            if (!hidden.contains(offered)) {
                hidden.add(offered);
            }
        }
        hidden.remove(PLAYER_POS);
        hidden.remove(BIOME);
        FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.set(hidden);
        changes.append(", offset x 6, font 1.0, info = player_pos + biome");

        save();
        refreshComponents();
        return changes.toString();
    }

    /**
     * Applies the tier rules: font scale {@code 0.5} from tier 4 up (else
     * {@code 1.0}), {@code minimap.offset.y} raised by 4 when {@code promote}
     * is set, and player position and biome hidden when {@code promote} is
     * set. Without {@code promote}, info ids recorded in the undo list are
     * shown again and dropped from it. Changes are recorded in
     * {@code hud.tier_sync_undo}; {@code MINIMAP_INFO_HIDDEN} is written only
     * when it actually changes.
     */
    public static void tierSync(int tier, boolean promote) {
        var undo = new ArrayList<>(undoList());
        boolean dirty = false;

        var font = tier >= 4 ? 0.5 : 1.0;
        if (FTBChunksClientConfig.MINIMAP_FONT_SCALE.get() != font) {
            FTBChunksClientConfig.MINIMAP_FONT_SCALE.set(font);
        }
        // The key is recorded only while the font is 0.5. For example, tier 4 adds "font_scale"
        // and tier 3 removes it again.
        dirty |= mark(undo, UNDO_FONT_SCALE, font != 1.0);
        // With minimapOffY() = 2, promote gives 6 and no promote gives 2.
        int y = HudPieces.minimapOffY() + (promote ? 4 : 0);
        if (FTBChunksClientConfig.MINIMAP_OFFSET_Y.get() != y) {
            FTBChunksClientConfig.MINIMAP_OFFSET_Y.set(y);
        }
        dirty |= mark(undo, UNDO_OFFSET_Y, promote);
        var hidden = new ArrayList<>(FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get());
        boolean listChanged = false;
        if (promote) {
            for (var id : new String[]{PLAYER_POS, BIOME}) {
                if (!hidden.contains(id)) {
                    hidden.add(id);
                    listChanged = true;
                    // Only ids this call hid are recorded, so ids the player hid themselves are
                    // never shown again by the undo.
                    dirty |= mark(undo, id, true);
                }
            }
        } else {
            // This iterates a copy because entries are removed from undo inside the loop.
            for (var id : List.copyOf(undo)) {
                if (!isInfoId(id)) {
                    continue;
                }
                listChanged |= hidden.remove(id);
                undo.remove(id);
                // Set even when the id was already shown, so a stale entry is still dropped from
                // the saved list.
                dirty = true;
            }
        }
        // The list is written and the components rebuilt only when the contents actually changed.
        if (listChanged) {
            FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.set(hidden);
            refreshComponents();
        }

        if (dirty) {
            saveUndo(undo);
        }
    }

    /** Undoes the refined placement and the tier rules' font/offset/info changes,
     * then clears the undo list. Returns an empty string when there was nothing recorded. */
    public static String restoreTierSync() {
        // The refined capture lives in the same undo list, so restore it first.
        restoreRefinedPlacement();
        // This is re-read after the refined restore, which has already removed the refined_
        // entries.
        var undo = undoList();
        if (undo.isEmpty()) {
            return "";
        }
        var changes = new StringBuilder();
        var hidden = new ArrayList<>(FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get());
        boolean listChanged = false;
        for (var key : undo) {
            if (isInfoId(key) && hidden.remove(key)) {
                listChanged = true;
                changes.append(key).append(" shown; ");
            } else if (UNDO_OFFSET_Y.equals(key)
                    && FTBChunksClientConfig.MINIMAP_OFFSET_Y.get() == HudPieces.minimapOffY() + 4) {
                FTBChunksClientConfig.MINIMAP_OFFSET_Y.set(HudPieces.minimapOffY());
                changes.append("offset_y 4->0; ");
            } else if (UNDO_FONT_SCALE.equals(key)
                    && Math.abs(FTBChunksClientConfig.MINIMAP_FONT_SCALE.get() - 0.5) < 1e-6) {
                FTBChunksClientConfig.MINIMAP_FONT_SCALE.set(1.0);
                changes.append("font_scale 0.5->1.0; ");
            }
        }
        if (listChanged) {
            FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.set(hidden);
            refreshComponents();
        }
        save();
        // Every entry is cleared, including keys whose setting no longer matched and was left
        // unchanged.
        saveUndo(List.of());
        // trim drops the trailing space left by the last "; " separator.
        return changes.length() == 0 ? "nothing left to undo" : changes.toString().trim();
    }

    /** The managed settings' live state, for status output. */
    public static String describe() {
        return "info_hidden=" + FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get()
                + " offset_y=" + FTBChunksClientConfig.MINIMAP_OFFSET_Y.get()
                + " font_scale=" + FTBChunksClientConfig.MINIMAP_FONT_SCALE.get()
                + " undo=" + undoList();
    }

    /** Whether an undo-list key is an {@code "ftbchunks:..."} info id. */
    private static boolean isInfoId(String id) {
        // The undo keys offset_y, font_scale and refined_... never match this prefix.
        return id.startsWith("ftbchunks:");
    }

    /**
     * Adds {@code key} to the undo list if {@code managed} and absent, or
     * removes it if not {@code managed}; returns whether the list changed.
     */
    private static boolean mark(List<String> undo, String key, boolean managed) {
        if (managed) {
            if (undo.contains(key)) {
                return false;
            }
            undo.add(key);
            return true;
        }
        // An absent key makes remove return false, which reports no change.
        return undo.remove(key);
    }

    private static List<String> undoList() {
        var v = InterfaceClientConfig.get(InterfaceClientConfig.HUD_TIER_SYNC_UNDO);
        // A null value means nothing is recorded. The copy is unmodifiable, so callers wrap it in
        // an ArrayList before editing.
        return v == null ? List.of() : List.copyOf(v);
    }

    private static void saveUndo(List<String> undo) {
        var undoSpec = InterfaceClientConfig.HUD_TIER_SYNC_UNDO;
        try {
            undoSpec.set(List.copyOf(undo));
            undoSpec.save();
        } catch (RuntimeException e) {
            // Save failures are logged and swallowed, so the HUD sync carries on.
            TensuraInterface.LOG.warn("HUD: could not save hud.tier_sync_undo ({})", e.toString());
        }
    }

    /** Whether the minimap sits at our placement; refined styles only require it to be movable. */
    public static boolean atOurPlacement() {
        // Offset y is never compared. Scale is compared within 1e-6.
        return RefinedHud.has(HudPieces.style()) || SevenWorldHud.has(HudPieces.style())
                ? movable()
                : movable()
                        && Math.abs(FTBChunksClientConfig.MINIMAP_SCALE.get() - HudPieces.minimapScale()) < 1e-6
                        && FTBChunksClientConfig.MINIMAP_OFFSET_X.get() == HudPieces.minimapOffX();
    }

    /** Is FTB Chunks's minimap in a state the client can move? Never while the debug screen is open. */
    public static boolean movable() {
        // This is checked before the config, so the minimap is never moved while the debug screen
        // is open.
        if (Minecraft.getInstance().getDebugOverlay().showDebugScreen()) {
            return false;
        }
        return FTBChunksClientConfig.MINIMAP_ENABLED.get()
                && FTBChunksClientConfig.MINIMAP_VISIBILITY.get() > 0
                && !FTBChunksClientConfig.SQUARE_MINIMAP.get()
                && FTBChunksClientConfig.MINIMAP_POSITION.get() == MinimapPosition.BOTTOM_RIGHT
                && FTBChunksClientConfig.MINIMAP_PROPORTIONAL.get()
                && !FTBChunksClientConfig.TEXT_ABOVE_MINIMAP.get();
    }

    /** FTB Chunks's live {@code (offsetX, offsetY, scale)}, for comparison before a sync. */
    public static double[] current() {
        // Refined styles report the HUD's own values rather than FTB Chunks's stored ones.
        if (RefinedHud.has(HudPieces.style()) || SevenWorldHud.has(HudPieces.style())) {
            return new double[]{HudPieces.minimapOffX(), HudPieces.minimapOffY(), HudPieces.minimapScale()};
        }
        // On the XS tier the stored offset carries 4 extra pixels (see apply).
        int xsOffset = HudTier.of(Minecraft.getInstance().getWindow().getGuiScaledWidth()) == HudTier.XS ? 1 : 0;
        return new double[]{
                FTBChunksClientConfig.MINIMAP_OFFSET_X.get(),
                Math.max(0, FTBChunksClientConfig.MINIMAP_OFFSET_Y.get() - 4 * xsOffset),
                FTBChunksClientConfig.MINIMAP_SCALE.get()};
    }

    /**
     * Writes {@code (offsetX, offsetY, scale)} into FTB Chunks's equivalents
     * when it is anchored bottom-right in proportional mode; otherwise its
     * placement is left untouched. On the XS tier the y offset gets 4 extra pixels.
     *
     * <p>Refined styles go through {@link #refinedPlacement} instead.
     */
    public static void apply(int offsetX, int offsetY, double scale) {
        if (RefinedHud.has(HudPieces.style()) || SevenWorldHud.has(HudPieces.style())) {
            var window = Minecraft.getInstance().getWindow();
            refinedPlacement(window.getGuiScaledWidth(), window.getGuiScaledHeight());
            return;
        }
        // Any other anchor or a non-proportional mode is the player's own setup and is never
        // overwritten.
        if (FTBChunksClientConfig.MINIMAP_POSITION.get() != MinimapPosition.BOTTOM_RIGHT
                || !FTBChunksClientConfig.MINIMAP_PROPORTIONAL.get()) {
            return;
        }
        // For example, offsetY 6 becomes 10 on the XS tier and stays 6 on other tiers.
        int ftbY = offsetY + (HudTier.of(Minecraft.getInstance().getWindow().getGuiScaledWidth())
                == HudTier.XS ? 1 : 0) * 4;
        if (FTBChunksClientConfig.MINIMAP_OFFSET_X.get() != offsetX) {
            FTBChunksClientConfig.MINIMAP_OFFSET_X.set(offsetX);
        }
        if (FTBChunksClientConfig.MINIMAP_OFFSET_Y.get() != ftbY) {
            FTBChunksClientConfig.MINIMAP_OFFSET_Y.set(ftbY);
        }
        // Writes happen only when the scale differs by more than 1e-9, to skip redundant sets.
        if (Math.abs(FTBChunksClientConfig.MINIMAP_SCALE.get() - scale) > 1e-9) {
            FTBChunksClientConfig.MINIMAP_SCALE.set(scale);
        }
    }

    /**
     * Places FTB Chunks's minimap for the refined styles: captures the
     * player's offsets, scale, hidden info ids and compass setting once into
     * the undo list, then turns the compass off, sets offsets and scale from
     * {@link RefinedHudGeometry} and hides player position and biome.
     * Outside the refined styles the capture is restored instead.
     */
    public static void refinedPlacement(int guiW, int guiH) {
        if (!RefinedHud.has(HudPieces.style()) && !SevenWorldHud.has(HudPieces.style())) {
            restoreRefinedPlacement();
            return;
        }
        // When the minimap is not movable, nothing is written and no capture is taken.
        if (!movable()) {
            return;
        }
        var undo = new ArrayList<>(undoList());
        boolean dirty = false;
        // Capture format: refined_map=<offsetX>,<offsetY>,<scale>,<base64 of ';'-joined hidden ids>
        if (undo.stream().noneMatch(e -> e.startsWith("refined_map="))) {
            // The hidden ids are Base64-encoded so that commas or semicolons inside ids cannot
            // break the comma-separated capture.
            var hiddenList = String.join(";", FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get());
            undo.add("refined_map="
                    + FTBChunksClientConfig.MINIMAP_OFFSET_X.get() + ","
                    + FTBChunksClientConfig.MINIMAP_OFFSET_Y.get() + ","
                    + FTBChunksClientConfig.MINIMAP_SCALE.get() + ","
                    + Base64.getEncoder().encodeToString(hiddenList.getBytes(StandardCharsets.UTF_8)));
            dirty = true;
        }
        if (undo.stream().noneMatch(e -> e.startsWith("refined_compass="))) {
            undo.add("refined_compass=" + FTBChunksClientConfig.MINIMAP_COMPASS.get());
            dirty = true;
        }
        // This runs after the capture, so the player's compass setting is recorded before it is
        // turned off.
        FTBChunksClientConfig.MINIMAP_COMPASS.set(false);
        double baseScale = HudPieces.minimapScale();
        int ftbX = RefinedHudGeometry.offsetX(guiW, guiH, HudPieces.minimapOffX(), baseScale);
        int ftbY = RefinedHudGeometry.offsetY(guiW, guiH, HudPieces.minimapOffY(), baseScale);
        FTBChunksClientConfig.MINIMAP_OFFSET_X.set(ftbX);
        FTBChunksClientConfig.MINIMAP_OFFSET_Y.set(ftbY);
        FTBChunksClientConfig.MINIMAP_SCALE.set(RefinedHudGeometry.ftbScale(guiW, guiH, baseScale));
        var hidden = new ArrayList<>(FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.get());
        boolean hiddenChanged = false;
        // These ids are not recorded one by one; the captured hidden list restores them.
        for (var id : new String[]{PLAYER_POS, BIOME}) {
            if (!hidden.contains(id)) {
                hidden.add(id);
                hiddenChanged = true;
            }
        }
        if (hiddenChanged) {
            FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.set(hidden);
            refreshComponents();
        }
        if (dirty) {
            saveUndo(undo);
        }
    }

    /** Restores the captured pre-refined placement, if a capture exists, and removes it from the undo list. */
    private static void restoreRefinedPlacement() {
        var undo = new ArrayList<>(undoList());
        var cap = undo.stream().filter(e -> e.startsWith("refined_map=")).findFirst().orElse(null);
        if (cap == null) {
            return;
        }
        try {
            // The limit of 4 keeps the Base64 field whole. Base64 never contains a comma, so the
            // first three fields are always offset x, offset y and scale.
            var parts = cap.substring("refined_map=".length()).split(",", 4);
            FTBChunksClientConfig.MINIMAP_OFFSET_X.set(Integer.parseInt(parts[0]));
            FTBChunksClientConfig.MINIMAP_OFFSET_Y.set(Integer.parseInt(parts[1]));
            FTBChunksClientConfig.MINIMAP_SCALE.set(Double.parseDouble(parts[2]));
            var hide = new String(Base64.getDecoder().decode(parts[3]), StandardCharsets.UTF_8);
            FTBChunksClientConfig.MINIMAP_INFO_HIDDEN.set(
                    hide.isEmpty() ? List.of() : List.of(hide.split(";")));
            var comp = undo.stream().filter(e -> e.startsWith("refined_compass="))
                    .findFirst().orElse(null);
            if (comp != null) {
                FTBChunksClientConfig.MINIMAP_COMPASS.set(
                        Boolean.parseBoolean(comp.substring("refined_compass=".length())));
                undo.remove(comp);
            }
            undo.remove(cap);
            saveUndo(undo);
            save();
            refreshComponents();
        } catch (RuntimeException e) {
            // On failure the undo list is not saved, so the capture stays and a later restore
            // tries again.
            TensuraInterface.LOG.warn("Could not restore the original minimap presentation", e);
        }
    }

    /** Persists FTB Chunks's client config. */
    public static void savePlacement() {
        save();
    }

    private static void save() {
        ConfigManager.getInstance().save("ftbchunks-client");
    }

    /** Rebuilds FTB Chunks's minimap components so live config changes take effect. */
    private static void refreshComponents() {
        try {
            FTBChunksClient.INSTANCE.setupComponents();
        } catch (RuntimeException ignored) {
            // Best effort; a failed refresh is ignored.
        }
    }

}
