package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.compat.journeymap.JourneyMapMinimap;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.HudFrame;
import com.chad.tensurahud.client.hud.layout.SevenWorldLayout;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.compat.Mods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Client-side offsets and sizes for the HUD pieces, kept per HUD style and stored in the client
 * config, together with the minimap's offset and scale.
 *
 * <p>Values are read lazily from the config and reread after a config reload, unless there are
 * unsaved edits.
 */
public final class HudPieces {

    /** The pieces that can be moved and resized. */
    public enum Piece {
        VITALS("vitals"), STATUS("status"), SKILLS("skills"), ACTION("action");

        public final String key;

        Piece(String key) {
            this.key = key;
        }
    }

    private static final HudStyle[] STYLES = HudStyle.values();
    private static final Piece[] PIECES = Piece.values();
    /**
     * Indexed [style ordinal][piece ordinal][x, y]. BASE below holds [x, y, width, height] per
     * piece only, shared by all styles.
     */
    private static final int[][][] OFFSET = new int[STYLES.length][PIECES.length][2];
    public static final double SIZE_MIN = 0.5;
    public static final double SIZE_MAX = 3.0;
    /**
     * Indexed [style][piece][width scale, height scale], kept within SIZE_MIN..SIZE_MAX.
     */
    private static final double[][][] SIZE = new double[STYLES.length][PIECES.length][2];
    private static final int[][] BASE = new int[PIECES.length][4];
    /** The default horizontal minimap offset. */
    public static final int MINIMAP_OFFSET_X = 6;
    private static int minimapOffX = MINIMAP_OFFSET_X;
    private static int minimapOffY = 0;
    /** Bounds for the minimap scale. */
    public static final double MINIMAP_SCALE_MIN = 0.5;
    public static final double MINIMAP_SCALE_MAX = 3.0;
    private static double minimapScale = 1.0;
    /** Set when the config reloads; the values are reread on the next access. */
    private static volatile boolean stale = true;
    private static boolean dirty;
    private static HudStyle style = HudStyle.TEMPEST;

    private HudPieces() {
    }

    static {
        // Only flag the values here; ensure() rereads them when they are next used.
        InterfaceClientConfig.onReload(() -> {
            stale = true;
            HudFrame.invalidateLayout();
        });
    }

    /** Where each piece was drawn, {@code [x, y, width, height]}. */
    private static final int[][] BOUNDS = new int[PIECES.length][4];
    /** The frame each piece was last drawn on; {@code frame - this} tells whether it was shown this frame. */
    private static final long[] DRAWN = new long[PIECES.length];
    /**
     * Starts at 2 because DRAWN entries start at 0. Then 2 - 0 = 2 fails shown(), so no piece
     * counts as shown before it has drawn once. Starting at 0 or 1 would report every piece as
     * shown.
     */
    private static long frame = 2;

    /** The HUD style whose offsets and sizes are in use. */
    public static HudStyle style() {
        return style;
    }

    public static void setStyle(HudStyle value) {
        style = value;
    }

    /** Called once per frame, before any piece is asked where it is. */
    public static void newFrame() {
        frame++;
    }

    /** Re-read the file-backed values if the config changed since they were last read. */
    private static void ensure() {
        // Unsaved edits are not overwritten by a reload.
        if (!stale || dirty) {
            return;
        }
        // Cleared before reading, so a reload that lands during the read flags the values again
        // instead of being lost.
        stale = false;
        // Entries missing from the file fall back to no offset and unit size.
        for (int[][] style : OFFSET) {
            for (int[] piece : style) { piece[0] = 0; piece[1] = 0; }
        }
        for (double[][] style : SIZE) {
            for (double[] piece : style) { Arrays.fill(piece, 1.0); }
        }
        List<? extends String> list;
        try {
            list = InterfaceClientConfig.get(InterfaceClientConfig.HUD_PIECE_OFFSETS);
            // Migrate offsets written by older refined layout versions.
            int version = InterfaceClientConfig.get(InterfaceClientConfig.HUD_REFINED_LAYOUT_VERSION);
            // `version` is read once, so a version 0 or 1 config runs this step and then the
            // version 3 step in the same pass.
            if (InterfaceClientConfig.SPEC.isLoaded() && version < 2) {
                List<String> kept = new ArrayList<>();
                for (String entry : list) {
                    boolean refined = false;
                    for (HudStyle s : STYLES) {
                        // version 0 drops every refined style's offsets, later versions only the uplifted ones
                        if (RefinedHud.has(s)
                                && (version == 0 || RefinedHud.uplifted(s))
                                && entry.startsWith(s.key + ".")) {
                            refined = true;
                            break;
                        }
                    }
                    if (!refined) {
                        kept.add(entry);
                    }
                }
                list = List.copyOf(kept);
                InterfaceClientConfig.HUD_PIECE_OFFSETS.set(list);
                InterfaceClientConfig.HUD_REFINED_LAYOUT_VERSION.set(2);
                InterfaceClientConfig.HUD_REFINED_LAYOUT_VERSION.save();
            }
            // Version 3 resets the seven-world offsets and the minimap placement.
            if (InterfaceClientConfig.SPEC.isLoaded() && version < 3) {
                list = SevenWorldLayout.resetOffsets(list);
                InterfaceClientConfig.HUD_PIECE_OFFSETS.set(list);
                InterfaceClientConfig.HUD_MINIMAP_OFFSET_X.set(MINIMAP_OFFSET_X);
                InterfaceClientConfig.HUD_MINIMAP_OFFSET_Y.set(0);
                InterfaceClientConfig.HUD_MINIMAP_SCALE.set(1.0);
                InterfaceClientConfig.HUD_REFINED_LAYOUT_VERSION.set(3);
                InterfaceClientConfig.HUD_REFINED_LAYOUT_VERSION.save();
            }
            // Read after the migrations so the minimap values reset by the version 3 step are the
            // ones picked up.
            minimapOffX = InterfaceClientConfig.get(InterfaceClientConfig.HUD_MINIMAP_OFFSET_X);
            minimapOffY = InterfaceClientConfig.get(InterfaceClientConfig.HUD_MINIMAP_OFFSET_Y);
            minimapScale = InterfaceClientConfig.get(InterfaceClientConfig.HUD_MINIMAP_SCALE);
        } catch (RuntimeException notLoadedYet) {
            // The pieces keep the zero offsets and unit sizes set above, sizes are not loaded, and
            // the minimap values keep what they held.
            return; // config not readable yet
        }
        // Each entry reads "<style>.<piece>=x,y"; for example "<style>.vitals=4,-2" gives x 4 and
        // y -2. The first dot must come before '=', and the comma is searched only after '='.
        // Unknown style or piece keys match nothing and are ignored. For a repeated key the last
        // entry wins. Extra text such as "4,-2,7" makes parseInt throw and drops the entry.
        for (String entry : list) {
            try { // one bad line can cost its own entry, not the rest of the list
                int split = entry.indexOf('=');
                int dot = entry.indexOf('.');
                int comma = entry.indexOf(',', split);
                if (split < 0 || dot < 0 || dot > split || comma < 0) {
                    continue;
                }
                String style = entry.substring(0, dot);
                String piece = entry.substring(dot + 1, split);
                int x = Integer.parseInt(entry.substring(split + 1, comma).trim());
                int y = Integer.parseInt(entry.substring(comma + 1).trim());
                for (HudStyle s : STYLES) {
                    for (Piece p : PIECES) {
                        if (s.key.equals(style) && p.key.equals(piece)) {
                            OFFSET[s.ordinal()][p.ordinal()][0] = x;
                            OFFSET[s.ordinal()][p.ordinal()][1] = y;
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // a malformed entry is skipped
            }
        }
        loadSizes();
    }

    /**
     * Same entry format as the offsets, with decimal values. Because the first dot must precede
     * '=', an entry whose key has no dot is skipped even though its value contains one. NaN and
     * Infinity parse but are dropped. Finite values are clamped to 0.5..3.0, so "=5,0.2" stores
     * 3.0 and 0.5.
     */
    private static void loadSizes() {
        for (String entry : InterfaceClientConfig.get(InterfaceClientConfig.HUD_PIECE_SIZES)) {
            try { // one bad line can cost its own entry, not the rest of the list
                int equals = entry.indexOf('=');
                int dot = entry.indexOf('.');
                int comma = entry.indexOf(',', equals);
                if (equals < 0 || dot < 0 || dot > equals || comma < 0) {
                    continue;
                }
                double x = Double.parseDouble(entry.substring(equals + 1, comma).trim());
                double y = Double.parseDouble(entry.substring(comma + 1).trim());
                if (!Double.isFinite(x) || !Double.isFinite(y)) continue;
                String style = entry.substring(0, dot);
                String piece = entry.substring(dot + 1, equals);
                for (HudStyle s : STYLES) {
                    for (Piece p : PIECES) {
                        if (s.key.equals(style) && p.key.equals(piece)) {
                            SIZE[s.ordinal()][p.ordinal()][0] = Math.clamp(x, SIZE_MIN, SIZE_MAX);
                            SIZE[s.ordinal()][p.ordinal()][1] = Math.clamp(y, SIZE_MIN, SIZE_MAX);
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // a malformed entry is skipped
            }
        }
    }

    /** The horizontal scale applied to a piece around its origin point. */
    public static double widthScale(Piece piece) {
        ensure();
        return SIZE[style.ordinal()][piece.ordinal()][0];
    }

    /** The vertical scale applied to a piece around its origin point. */
    public static double heightScale(Piece piece) {
        ensure();
        return SIZE[style.ordinal()][piece.ordinal()][1];
    }

    public static void setSize(Piece piece, double x, double y) {
        ensure();
        // Non-finite sizes are ignored rather than clamped.
        if (!Double.isFinite(x) || !Double.isFinite(y)) return;
        SIZE[style.ordinal()][piece.ordinal()][0] = Math.clamp(x, SIZE_MIN, SIZE_MAX);
        SIZE[style.ordinal()][piece.ordinal()][1] = Math.clamp(y, SIZE_MIN, SIZE_MAX);
        dirty = true;
    }

    /** Return a piece to its laid-out position and size. */
    public static void reset(Piece piece) {
        set(piece, 0, 0);
        setSize(piece, 1.0, 1.0);
    }

    /**
     * The bounds a piece is drawn within before it is moved — {@code [x, y, width, height]} in the
     * painting space. Written when the piece draws.
     */
    public static int[] baseBounds(Piece piece) {
        // The same array is returned on every call and rewritten by begin(), so a caller holding
        // it sees later values. BASE has no style dimension.
        return BASE[piece.ordinal()];
    }

    /**
     * Maps a rectangle in a piece's unmoved coordinates, with origin (x, y), to where it lands
     * after scaling about that origin and moving by the offset, matching push(). Left and top
     * round down and right and bottom round up, so the result covers every touched pixel. Origin x
     * 10, offset 4, scale 1.5, rect.x() 20 and rect.right() 30 give left 29, right 44, width 15.
     */
    public static Rect transform(Piece piece, Rect rect, int x, int y) {
        double sx = widthScale(piece);
        double sy = heightScale(piece);
        int left = (int) Math.floor(x + dx(piece) + (rect.x() - x) * sx);
        int top = (int) Math.floor(y + dy(piece) + (rect.y() - y) * sy);
        int right = (int) Math.ceil(x + dx(piece) + (rect.right() - x) * sx);
        int bottom = (int) Math.ceil(y + dy(piece) + (rect.bottom() - y) * sy);
        return new Rect(left, top, right - left, bottom - top);
    }

    /** Push a transform that scales a piece about its base origin and moves it by its offset. */
    public static void push(GuiGraphics graphics, Piece piece) {
        // Reads BASE as last written by begin(), so pushing a piece that has not begun this frame
        // uses its previous base. The three steps map a point p to base + offset + (p - base) *
        // scale. The base origin moves by exactly the offset and the rest scales around it.
        int[] b = BASE[piece.ordinal()];
        graphics.pose().pushPose();
        graphics.pose().translate(b[0] + dx(piece), b[1] + dy(piece), 0);
        graphics.pose().scale((float) widthScale(piece), (float) heightScale(piece), 1);
        graphics.pose().translate(-b[0], -b[1], 0);
    }

    /** The horizontal offset of a piece in the current style. */
    public static int dx(Piece piece) {
        ensure();
        return OFFSET[style.ordinal()][piece.ordinal()][0];
    }

    /** The vertical offset of a piece in the current style. */
    public static int dy(Piece piece) {
        ensure();
        return OFFSET[style.ordinal()][piece.ordinal()][1];
    }

    /**
     * Marks the edit unsaved; nothing reaches the config until save().
     */
    public static void set(Piece piece, int x, int y) {
        ensure();
        OFFSET[style.ordinal()][piece.ordinal()][0] = x;
        OFFSET[style.ordinal()][piece.ordinal()][1] = y;
        dirty = true;
    }

    /** Put every piece of the current style back where the layout put it. */
    public static void reset() {
        // Only the current style is reset; other styles keep their offsets and sizes.
        ensure();
        for (int[] o : OFFSET[style.ordinal()]) {
            o[0] = 0;
            o[1] = 0;
        }
        for (double[] s : SIZE[style.ordinal()]) {
            Arrays.fill(s, 1.0);
        }
        dirty = true;
        // Reset the JourneyMap minimap along with the pieces.
        if (Mods.journeyMap()) {
            try {
                JourneyMapMinimap.reset();
            } catch (RuntimeException | LinkageError e) {
                TensuraInterface.LOG.warn("HUD: JourneyMap minimap could not be reset", e);
            }
        }
        HudFrame.invalidateLayout();
    }

    /** Whether any piece of the current style is moved or resized. */
    public static boolean moved() {
        ensure();
        for (int[] o : OFFSET[style.ordinal()]) {
            if (o[0] != 0 || o[1] != 0) return true;
        }
        for (double[] s : SIZE[style.ordinal()]) {
            // Exact comparison holds because resets store exactly 1.0 and clamping leaves an
            // in-range value unchanged.
            if (s[0] != 1.0 || s[1] != 1.0) return true;
        }
        return false;
    }

    public static int minimapOffX() { ensure(); return minimapOffX; }
    public static int minimapOffY() { ensure(); return minimapOffY; }
    public static double minimapScale() { ensure(); return minimapScale; }

    public static void save() {
        ensure();
        if (!dirty) return; // an editor session that moved nothing should rewrite nothing
        List<String> offsets = new ArrayList<>();
        List<String> sizes = new ArrayList<>();
        // Every style is written, not just the current one. Only values that differ from the
        // defaults are kept. Sizes are written in Double's text form, such as "1.5,1.0", which
        // loadSizes() reads back.
        for (HudStyle s : STYLES) {
            for (Piece p : PIECES) {
                double[] sized = SIZE[s.ordinal()][p.ordinal()];
                if (sized[0] != 1.0 || sized[1] != 1.0) {
                    sizes.add(s.key + "." + p.key + "=" + sized[0] + "," + sized[1]);
                }
                int[] o = OFFSET[s.ordinal()][p.ordinal()];
                if (o[0] == 0 && o[1] == 0) continue; // zero offsets are left out of the file
                offsets.add(s.key + "." + p.key + "=" + o[0] + "," + o[1]);
            }
        }
        try {
            InterfaceClientConfig.HUD_PIECE_OFFSETS.set(offsets);
            InterfaceClientConfig.HUD_PIECE_SIZES.set(sizes);
            InterfaceClientConfig.HUD_PIECE_OFFSETS.save();
            dirty = false;
            stale = false; // the next read would reproduce exactly this
        } catch (RuntimeException e) {
            TensuraInterface.LOG.warn("HUD part positions could not be saved: {}", e.toString());
        }
    }

    /**
     * Record where a piece is drawn and push its transform; {@link #end} pops it.
     *
     * <p>{@code x, y, w, h} are the piece's unmoved bounds; {@link #bounds} then reports them moved
     * and scaled.
     */
    public static void begin(GuiGraphics graphics, Piece piece, int x, int y, int w, int h) {
        ensure();
        int[] o = OFFSET[style.ordinal()][piece.ordinal()];
        int[] b = BOUNDS[piece.ordinal()];
        b[0] = x + o[0];
        b[1] = y + o[1];
        // x and y are only offset, not scaled, since scaling is about this origin. Width and
        // height are scaled and kept at least 1: width 80 at scale 0.5 reports 40, and width 0
        // reports 1.
        b[2] = Math.max(1, (int) Math.round(w * widthScale(piece)));
        b[3] = Math.max(1, (int) Math.round(h * heightScale(piece)));
        // BASE must be written before push(), which reads it.
        int[] base = BASE[piece.ordinal()];
        base[0] = x;
        base[1] = y;
        base[2] = w;
        base[3] = h;
        DRAWN[piece.ordinal()] = frame;
        push(graphics, piece);
    }

    /**
     * Must pair with begin(), which pushed one pose.
     */
    public static void end(GuiGraphics graphics) {
        graphics.pose().popPose();
    }

    /** Whether a piece was drawn this frame or the one before. */
    public static boolean shown(Piece piece) {
        // Counting the previous frame keeps a piece shown when it is asked about after newFrame()
        // but before it draws again. A piece skipped for two frames reads as hidden.
        return frame - DRAWN[piece.ordinal()] <= 1;
    }

    /** Where a piece was last drawn, {@code [x, y, width, height]} in the painting space. */
    public static int[] bounds(Piece piece) {
        // The same array is returned on every call and rewritten by each begin() for this piece.
        return BOUNDS[piece.ordinal()];
    }

}
