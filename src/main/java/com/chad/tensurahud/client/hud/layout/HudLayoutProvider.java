/*
 * Builds HudLayout snapshots. It settles a HUD scale, divides the GUI size by it to get the HUD
 * canvas, and picks a tier from the HUD width. From there it builds the vitals and action rects in
 * HUD units. The minimap and the right column are built in GUI pixels, with a tier taken from the
 * GUI width, and the right column reads the finished minimap. The public static helpers can also
 * be called on their own, for example to size the minimap.
 */
package com.chad.tensurahud.client.hud.layout;

import com.chad.tensurahud.client.hud.layout.HudLayout.Action;
import com.chad.tensurahud.client.hud.layout.HudLayout.Minimap;
import com.chad.tensurahud.client.hud.layout.HudLayout.Right;
import com.chad.tensurahud.client.hud.layout.HudLayout.Vitals;
import com.chad.tensurahud.client.layout.LayoutProvider;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.layout.SizeClass;
import com.chad.tensurahud.client.ui.HudTier;

public final class HudLayoutProvider implements LayoutProvider<HudLayout> {
    public static final HudLayoutProvider INSTANCE = new HudLayoutProvider();

    /** Smallest HUD coordinate canvas a scale preset may leave. */
    public static final int MIN_HUD_W = 320;
    public static final int MIN_HUD_H = 240;

    private HudLayoutProvider() {
    }

    @Override
    public HudLayout layout(SizeClass screenClass, int guiWidth, int guiHeight) {
        // The interface entry ignores screenClass and assumes window scale 2, HUD scale 1 and no
        // deep bar.
        return layout(guiWidth, guiHeight, 2, 1.0f, false);
    }

    public HudLayout layout(int guiWidth, int guiHeight, int windowScale,
                            float requestedHudScale, boolean deep) {
        return layout(guiWidth, guiHeight, windowScale, requestedHudScale,
                deep, 1.0, MINIMAP_OFFSET_X, 0);
    }

    public HudLayout layout(int guiWidth, int guiHeight, int windowScale,
                            float requestedHudScale, boolean deep,
                            double minimapScale, int minimapGap, int minimapRowOffset) {
        float scale = validHudScale(windowScale, requestedHudScale, guiWidth, guiHeight);
        // Example: a 640x360 GUI at scale 1.5 gives a 427x240 HUD canvas.
        int hudW = Math.max(1, Math.round(guiWidth / scale));
        int hudH = Math.max(1, Math.round(guiHeight / scale));
        // This tier comes from the HUD width, while the minimap and right column below use the GUI
        // width.
        HudTier tier = HudTier.of(hudW);
        Vitals vitals = vitals(tier, hudH);
        ActionBar ab = action(tier, hudW, hudH, deep);
        Minimap minimap = minimap(guiWidth, guiHeight, windowScale, HudTier.of(guiWidth),
                minimapScale, minimapGap, minimapRowOffset);
        // The right column is laid out against the minimap built above, at the user's scale.
        Right right = right(guiWidth, guiHeight, windowScale, minimap, HudTier.of(guiWidth));
        int chatBottom = tier == HudTier.S ? 68 : tier == HudTier.XS ? 108 : 100;
        return new HudLayout(tier, guiWidth, guiHeight, windowScale, scale, hudW, hudH,
                deep, vitals, ab.action, minimap, right, ab.lh, ab.lh, chatBottom, ab.top);
    }

    /**
     * The presets run in descending order, so the first one that passes is the highest allowed.
     */
    private static final float[] PRESETS_DESC = {2f, 1.5f, 1.25f};

    /** Highest preset up to the requested one that is pixel-exact and leaves at least a 320x240 HUD. */
    public static float validHudScale(int windowScale, float requested, int guiWidth, int guiHeight) {
        // Any value other than the three exact presets falls straight to 1.0.
        if (requested != 1.25f && requested != 1.5f && requested != 2f) return 1.0f;
        for (float p : PRESETS_DESC) {
            // Example: at window scale 3 with 2 requested, 2 passes because 3 x 2 = 6 is whole. At
            // window scale 2 with 1.25 requested, 2 x 1.25 = 2.5 is not whole, so the result is
            // 1.0.
            if (p > requested || validHudScale(windowScale, p) != p) continue;
            // Example: a 600x400 GUI at preset 2 gives a 300-wide canvas, under 320, so 1.5 is
            // tried next.
            if (Math.round(guiWidth / p) >= MIN_HUD_W && Math.round(guiHeight / p) >= MIN_HUD_H) return p;
        }
        return 1.0f;
    }

    public static float validHudScale(int windowScale, float requested) {
        boolean preset = requested == 1.25f || requested == 1.5f || requested == 2f;
        if (!preset) return 1.0f;
        double product = windowScale * (double) requested;
        // The small tolerance absorbs float error when deciding whether window scale times preset
        // is a whole pixel count.
        return Math.abs(product - Math.rint(product)) < 1.0e-6 ? requested : 1.0f;
    }

    /**
     * Every rect is measured up from hudH, so the vitals stay pinned to the bottom-left. Tiers
     * other than S, L and M use the default geometry.
     */
    static Vitals vitals(HudTier tier, int hudH) {
        switch (tier) {
            case S -> {
                Rect mpTrack = new Rect(48, hudH - 43, 60, 10);
                Rect apTrack = new Rect(48, hudH - 32, 60, 10);
                return new Vitals(new Rect(2, hudH - 62, 60, 60), 32, hudH - 32, 18, 19.5f, 22, 22.5f, 25.5f, Rect.EMPTY,
                        new Rect(52, hudH - 46, 7, 26), new Rect(46, hudH - 46, 72, 28), mpTrack,
                        apTrack, 58, mpTrack.right() - 6, new Rect(102, hudH - 44, 12, 12),
                        new Rect(102, hudH - 33, 12, 12), 62, mpTrack.right() - 6 - 3, 0, 64, hudH - 56, 124);
            }
            case L, M -> {
                // L and M share the layout but differ in track width, value style (2 or 1) and
                // chip row end (252 or 194).
                int trackW = tier == HudTier.L ? 164 : 104;
                Rect mpTrack = new Rect(72, hudH - 59, trackW, 12);
                Rect apTrack = new Rect(72, hudH - 45, trackW, 12);
                return new Vitals(new Rect(4, hudH - 88, 84, 84), 46, hudH - 46, 26,
                        27.8f, 31, 31.8f, 35.4f, new Rect(35, hudH - 96, 22, 12),
                        new Rect(74, hudH - 62, 10, 32), new Rect(70, hudH - 64, trackW + 20, 34),
                        mpTrack, apTrack, 84, mpTrack.right() - 8, new Rect(mpTrack.right() - 8, mpTrack.y() - 2, 16, 16),
                        new Rect(mpTrack.right() - 8, apTrack.y() - 2, 16, 16), 88, mpTrack.right() - 8 - 3,
                        tier == HudTier.L ? 2 : 1, 84, hudH - 28, tier == HudTier.L ? 252 : 194);
            }
            default -> {
                Rect mpTrack = new Rect(36, hudH - 83, 52, 8);
                Rect apTrack = new Rect(36, hudH - 74, 52, 8);
                return new Vitals(new Rect(2, hudH - 94, 40, 40), 22, hudH - 74, 12, 13, 15, 15.5f, 18,
                        Rect.EMPTY, new Rect(34, hudH - 84, 6, 20), new Rect(34, hudH - 86, 64, 23),
                        mpTrack, apTrack, 44, mpTrack.right() - 5, new Rect(84, hudH - 84, 10, 10),
                        new Rect(84, hudH - 75, 10, 10), 48, mpTrack.right() - 5 - 3, 0, 38, hudH - 64, 158);
            }
        }
    }

    /**
     * lh is the stack height above the bottom, and top is the action block's reach, both as
     * offsets from hudH.
     */
    private record ActionBar(Action action, int lh, int top) {
    }

    static ActionBar action(HudTier tier, int w, int hudH, boolean deepShown) {
        int c = w / 2;
        // The hotbar is 182 wide, centred on c.
        Rect hotbar = new Rect(c - 91, hudH - 22, 182, 22);
        if (tier == HudTier.XS) {
            Rect[] skill = new Rect[8];
            // The gap between the fourth and fifth slots holds the medallion at c - 10.
            int[] x = {c - 96, c - 74, c - 52, c - 30, c + 12, c + 34, c + 56, c + 78};
            for (int i = 0; i < 8; i++) skill[i] = new Rect(x[i], hudH - 50, 20, 20);
            Rect[] deep = new Rect[3];
            for (int i = 0; i < 3; i++) deep[i] = new Rect(c + 15 + i * 23, hudH - 77, 20, 20);
            Rect off = new Rect(c - 114, hudH - 22, 22, 22);
            Rect atk = new Rect(c - 140, hudH - 20, 18, 18);
            // On XS the offhand and attack rects are shared by both handedness variants.
            Action a = new Action(c, new Rect(c - 100, hudH - 54, 200, 26), new Rect(c - 116, hudH - 28, 212, 28),
                    Rect.EMPTY, Rect.EMPTY, Rect.EMPTY, Rect.EMPTY, new Rect(c - 120, hudH - 50, 18, 18),
                    new Rect(c - 140, hudH - 50, 18, 18), skill, new Rect(c - 10, hudH - 50, 20, 20),
                    new Rect(c + 12, hudH - 80, 72, 26), deep, new Rect(c - 91, hudH - 27, 182, 4),
                    new Rect(c - 90, hudH - 26, 180, 2), new Rect(c - 10, hudH - 30, 20, 9),
                    hotbar, off, off, atk, atk);
            return new ActionBar(a, 104, 94);
        }

        Rect[] skill = new Rect[8];
        int[] x = {c - 108, c - 84, c - 60, c - 36, c + 14, c + 38, c + 62, c + 86};
        for (int i = 0; i < 8; i++) skill[i] = new Rect(x[i], hudH - 58, 22, 22);
        boolean arch = tier == HudTier.L || tier == HudTier.M;
        Rect lower = tier == HudTier.S ? new Rect(c - 120, hudH - 31, 244, 31)
                : new Rect(c - 124, hudH - 31, 248, 31);
        Rect wingL = Rect.EMPTY, wingR = Rect.EMPTY;
        Rect socketR, socketV;
        // On L the two sockets sit outside the bar, left and right. On other tiers both sit to the
        // right.
        if (tier == HudTier.L) {
            wingL = new Rect(c - 160, hudH - 72, 44, 42);
            wingR = new Rect(c + 116, hudH - 72, 44, 42);
            socketR = new Rect(c - 146, hudH - 58, 22, 22);
            socketV = new Rect(c + 124, hudH - 58, 22, 22);
        } else {
            socketR = new Rect(c + 120, hudH - 58, 22, 22);
            socketV = new Rect(c + 144, hudH - 58, 22, 22);
        }
        Rect deepPlate;
        Rect[] deep = new Rect[3];
        // On L the deep plate sits beside the bar. On other tiers it sits above it.
        if (tier == HudTier.L) {
            deepPlate = new Rect(c + 164, hudH - 62, 74, 28);
            for (int i = 0; i < 3; i++) deep[i] = new Rect(c + 168 + i * 23, hudH - 58, 20, 20);
        } else {
            deepPlate = new Rect(c + 26, hudH - 92, 74, 28);
            for (int i = 0; i < 3; i++) deep[i] = new Rect(c + 30 + i * 23, hudH - 88, 20, 20);
        }
        Action a = new Action(c, new Rect(c - 116, hudH - 64, 232, 34), lower,
                arch ? new Rect(c - 22, hudH - 73, 44, 10) : Rect.EMPTY,
                arch ? new Rect(c - 3, hudH - 71, 5, 5) : Rect.EMPTY,
                wingL, wingR, socketR, socketV, skill, new Rect(c - 11, hudH - 58, 22, 22), deepPlate, deep,
                new Rect(c - 91, hudH - 29, 182, 5), new Rect(c - 90, hudH - 28, 180, 3),
                new Rect(c - 12, hudH - 32, 24, 12), hotbar,
                new Rect(c - 118, hudH - 22, 22, 22), new Rect(c + 96, hudH - 22, 22, 22),
                new Rect(c + 128, hudH - 20, 18, 18), new Rect(c + 122, hudH - 20, 18, 18));
        // On S and M tiers the deep bar lifts the stack to 112, since the deep plate then
        // sits above the bar.
        int lh = tier == HudTier.L ? 86 : deepShown ? 112 : 86;
        int top = tier == HudTier.L ? 73 : deepShown ? 92 : tier == HudTier.M ? 73 : 64;
        return new ActionBar(a, lh, top);
    }

    public static Minimap minimap(int guiWidth, int guiHeight, int windowScale, HudTier tier) {
        return minimap(guiWidth, guiHeight, windowScale, tier, 1.0, MINIMAP_OFFSET_X, 0);
    }

    /** Minimap square size in GUI pixels. */
    public static int minimapSize(int scaledWidth, int windowScale, double userScale) {
        // The expression reduces to scaledWidth / 10 x userScale. Example: a 480-wide GUI at user
        // scale 1 gives 48. The result is truncated.
        float dpu = (float) (4.0 / windowScale);
        float dpi = (scaledWidth / 10f) / (dpu * 64f) * (float) userScale;
        return (int) (64.0 * (dpu * dpi));
    }

    /** Top-left minimap position, with the bottom offset capped so the square and its text rows stay on screen. */
    public static int[] minimapOffsets(int guiWidth, int guiHeight, int windowScale, HudTier tier,
                                       int size, int rightDesired, int bottomDesired) {
        // These constants mirror minimap() below, so the offsets agree with the square it builds.
        int zoom = tier == HudTier.XS ? 4 : 0;
        float gap = windowScale >= 4 ? 0.5f : 1f;
        int rows = tier == HudTier.XS ? 0 : 2;
        // A gap of 1 gives 12-pixel rows; a gap of 0.5 gives (int) 5.5 + 1 = 6.
        int rowH = (int) (11f * gap) + 1;
        // With text rows, the bottom offset is capped so the rows plus 1 pixel still fit under the
        // square.
        int cap = Math.min(bottomDesired,
                rows > 0 ? guiHeight - size - rows * rowH - 1 : guiHeight - size - 5 - zoom);
        int x = guiWidth - size - 5 - rightDesired;
        int y = guiHeight - size - 5 - cap - zoom;
        return new int[]{Math.max(0, x), Math.max(0, y)};
    }

    public static Minimap minimap(int guiWidth, int guiHeight, int windowScale,
                                  HudTier tier, double userScale, int rightDesired,
                                  int bottomDesired) {
        int size = minimapSize(guiWidth, windowScale, userScale);
        int zoom = tier == HudTier.XS ? 4 : 0;
        // The zoom margin is added to the user's bottom offset.
        int bottom = bottomDesired + zoom;
        float gap = windowScale >= 4 ? 0.5f : 1f;
        int rows = tier == HudTier.XS ? 0 : 2;
        int rowH = (int) (11f * gap) + 1;
        int strip = rows * rowH;
        int x = guiWidth - size - 5 - rightDesired;
        int y = guiHeight - size - 5 - bottom;
        // Example: at GUI height 300 with size 48, bottom 0 and a 24-pixel strip, y starts at 247.
        // Since 247 + 48 + 24 >= 300, y moves to 222.
        if (rows > 0 && y + size + strip >= guiHeight) {
            y += -strip - 1;
        }
        float r = size / 2f;
        float cx = x + r, cy = y + r;
        int northX = Math.round(cx - 4f);
        // This value, stored as northY, is 8 pixels above the square's top.
        int coordY = (int) Math.floor(cy - r - 8f);
        Rect pill = Rect.EMPTY;
        if (rows > 0) {
            // The pill is 8 pixels wider than the square, kept within 72 to 136.
            int pillW = Math.max(72, Math.min(136, size + 8));
            // The pill is centred under the square but kept at least 2 pixels from either screen
            // edge.
            int pillX = Math.max(2, (int) Math.floor(Math.min(cx - pillW / 2f, guiWidth - 2 - pillW)));
            // Starts one pixel below the square.
            pill = new Rect(pillX, y + size + 1, pillW, rows * rowH + 3);
        }
        return new Minimap(size, x, y, cx, cy, r, gap, rows, bottom, northX, coordY,
                pill, y + size + 2);
    }

    public static float analysisScale(int windowScale, int minimapBottomY) {
        int clearance = minimapBottomY - 4;
        // The first scale wins whose pixel size is whole at this window scale and whose panel
        // bottom, 56 + 156 x s, clears the limit. Example: at window scale 2 with a limit of 196,
        // only 0.5 qualifies. At window scale 4, 0.75 fits at 173.
        for (float s : new float[]{1f, 0.75f, 2f / 3f, 0.6f, 0.5f}) {
            double product = windowScale * (double) s;
            boolean whole = Math.abs(product - Math.rint(product)) < 1e-4;
            if (whole && ANALYSIS_Y + ANALYSIS_H * s <= clearance + 1e-4) return s;
        }
        // The result is 0.5 when no scale fits, even if the panel then overlaps.
        return 0.5f;
    }

    static Right right(int guiWidth, int guiHeight, int windowScale,
                       Minimap minimap, HudTier tier) {
        // The limit is the row above the minimap square, not the square itself.
        float analysisScale = analysisScale(windowScale, minimap.northY());
        boolean compactTracker = tier == HudTier.S || tier == HudTier.XS;
        // The compact tracker sits 2 pixels from the top. The other tracker is inset from the
        // bottom by the distance up to the minimap's upper row, plus 4.
        int trackerInsetY = compactTracker ? 2 : guiHeight - minimap.northY() + 4;
        // The analysis panel is right-aligned with a 2-pixel margin.
        return new Right(analysisScale, guiWidth - 2 - ANALYSIS_W * analysisScale, ANALYSIS_Y,
                compactTracker, 2, trackerInsetY,
                tier == HudTier.XS ? 0.5 : 0.75);
    }

    public static Rect union(Rect a, Rect b) {
        // An empty operand returns the other one unchanged, so unions can start from Rect.EMPTY.
        if (a.isEmpty()) return b;
        if (b.isEmpty()) return a;
        int x = Math.min(a.x(), b.x()), y = Math.min(a.y(), b.y());
        int r = Math.max(a.right(), b.right()), bb = Math.max(a.bottom(), b.bottom());
        // Example: unioning (0,0,10,10) with (20,5,5,20) gives (0,0,25,25).
        return new Rect(x, y, r - x, bb - y);
    }

    public static final int ANALYSIS_W = 95, ANALYSIS_H = 156, ANALYSIS_Y = 56;
    public static final int MINIMAP_OFFSET_X = 6;
}
