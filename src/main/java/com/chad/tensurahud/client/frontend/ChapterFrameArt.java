/*
 * Rasterises the chapter frame, a diamond handle and a chamfered card into alpha masks by building
 * VectorMask paths in a 74-unit-high design space scaled by the target height. build shares one
 * frame() outline between the fill, line and glow masks, and uses an inset copy of it as the
 * header line, so all three layers line up. Side maps design units to pixels and mirrors them for
 * the right side. rail and textInset use the same scale and top-edge rounding as build, so callers
 * can place a rail and text against the drawn frame without reading the masks.
 */
package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.client.ui.VectorMask;
import com.chad.tensurahud.client.ui.VectorMask.Path;

/**
 * Builds the chapter card and emblem art from simple vector shapes. Every layer uses the same
 * geometry at each target size, so the frame, detail and glow stay aligned.
 */
public final class ChapterFrameArt {
    /**
     * Design height in units; every size is scaled by size / 74, so a 74-pixel-high frame draws at
     * one pixel per unit.
     */
    private static final float UNITS_HIGH = 74.0f;
    private static final float TOP = 8.0f;
    /**
     * Units start at 2, not 0; Side.x and textInset subtract this before scaling.
     */
    private static final float LEFT = 2.0f;

    private ChapterFrameArt() {
    }

    /**
     * Alpha masks of a built frame, whose width and height already include pad on every side: fill
     * covers the interior, lines holds all strokes and diamonds, and glow holds the blurred halo.
     */
    public record Layers(int width, int height, int pad, float[] fill, float[] lines, float[] glow) {
    }

    /**
     * Returns the x where text may start: two pixels past unit 40, which is where the straight top
     * edge begins. Units count from LEFT, as in Side.x, so at size 74 this is round(38) + 2 = 40.
     */
    public static int textInset(int size) {
        float scale = size / UNITS_HIGH;
        return Math.round((40.0f - LEFT) * scale) + 2;
    }

    public record Rail(float inset, float y, int thickness, float crest) {
    }

    /**
     * At size 74, s = 1, t = 1 and top gives 6.5, so y = 67.5, the same row as the bottom edge
     * build draws with pad 0; inset is 38 units in, where the straight edge starts.
     */
    public static Rail rail(int size) {
        float s = size / UNITS_HIGH;
        int t = Math.max(1, Math.round(1.4f * s));
        return new Rail((LEFT + 36.0f) * s, size - top(s, t), t,
                Math.max(3.0f, 4.5f * s));
    }

    /**
     * Distance from the canvas top to the frame's top edge: at least 6 units floored, and never
     * less than the hub radius rounded up, so the top diamond fits. An odd stroke width adds 0.5
     * so the line covers whole pixel rows. At s = 1 this is max(6, 5) + 0.5 = 6.5.
     */
    private static float top(float s, int frameT) {
        float crest = Math.max(3.0f, 4.5f * s);
        return (float) Math.max(Math.floor(6.0f * s), Math.ceil(crest))
                + (frameT % 2 == 1 ? 0.5f : 0.0f);
    }

    public static Layers build(int w, int h, int pad) {
        return build(w, h, pad, true);
    }

    /**
     * capDiamonds false leaves out the bottom hub diamond.
     */
    public static Layers build(int w, int h, int pad, boolean capDiamonds) {
        float s = h / UNITS_HIGH;
        float crest = Math.max(3.0f, 4.5f * s);
        int frameT = Math.max(1, Math.round(1.4f * s));
        int detailT = Math.max(1, Math.round(0.75f * s));
        float topY = pad + top(s, frameT);
        // botY mirrors topY about the middle, so the frame is symmetric top to bottom.
        float botY = pad + h - (topY - pad);
        float midY = pad + h / 2.0f;
        float cx = pad + w / 2.0f;
        // tick is the header's inset from the frame edge, snapped to a pixel row for the header
        // stroke width; at h = 74 and pad 0 it is floor(6.5 + 4) + 0.5 - 6.5 = 4.
        float tick = (float) Math.floor(topY + Math.max(2.0f, Math.round(4.0f * s)))
                + (detailT % 2 == 1 ? 0.5f : 0.0f) - topY;

        Path frame = frame(w, pad, s, topY, botY, midY, 0.0f);
        // The header is the same outline shrunk by tick, so it stays parallel to the frame at
        // every size.
        Path header = frame(w, pad, s, topY + tick, botY - tick, midY, tick);

        Path detail = new Path();
        for (int sgn = 0; sgn < 2; sgn++) {
            Side side = new Side(w, pad, s, sgn == 1);
            // An inner bracket curving from unit 26 near the top out to unit 8 at the middle and
            // back to unit 26 near the bottom.
            detail.moveTo(side.x(26.0f), topY + 13.0f * s)
                    .cubicTo(side.x(13.0f), topY + 17.0f * s, side.x(9.0f), topY + 24.0f * s,
                            side.x(8.0f), midY)
                    .cubicTo(side.x(9.0f), botY - 24.0f * s, side.x(13.0f), botY - 17.0f * s,
                            side.x(26.0f), botY - 13.0f * s);
            // A chevron from unit 8 pointing out to the outer tip at midY.
            detail.moveTo(side.x(8.0f), midY - 5.0f * s)
                    .lineTo(side.tip(), midY)
                    .lineTo(side.x(8.0f), midY + 5.0f * s);
        }

        float tipR = Math.max(1.5f, 3.0f * s);
        Path hubs = new Path().diamond(cx, topY, crest);
        if (capDiamonds) hubs.diamond(cx, botY, crest);
        Path tips = new Path()
                .diamond(new Side(w, pad, s, false).x(31.0f), midY, tipR)
                .diamond(new Side(w, pad, s, true).x(31.0f), midY, tipR);

        int cw = w + pad * 2;
        int ch = h + pad * 2;
        VectorMask fillM = new VectorMask(cw, ch);
        fillM.fill(frame, 1.0f);
        VectorMask linesM = new VectorMask(cw, ch);
        linesM.stroke(frame, frameT, 1.0f);
        // Below scale 1, the header and detail strokes are drawn fainter.
        linesM.stroke(header, detailT, s < 1.0f ? 0.55f : 0.8f);
        linesM.stroke(detail, Math.max(1.0f, 0.9f * s), s < 1.0f ? 0.8f : 0.9f);
        // crest drops below 4.5 exactly when s < 1, and tipR drops below 3.5 when s < 7/6; in
        // those cases the small diamonds are filled instead of outlined.
        accent(linesM, hubs, crest < 4.5f, s);
        accent(linesM, tips, tipR < 3.5f, s);
        VectorMask glowM = new VectorMask(cw, ch);
        // Glow blur grows with scale but never drops below 1.6 px; detail glows narrower and
        // fainter, and hubs glow wider.
        float gb = Math.max(1.6f, 2.4f * s);
        glowM.glow(frame, gb, 1.0f);
        glowM.glow(detail, gb * 0.8f, 0.7f);
        glowM.glow(hubs, gb * 1.3f, 1.0f);
        return new Layers(cw, ch, pad, fillM.alpha(), linesM.alpha(), glowM.alpha());
    }

    /**
     * Returns masks on a size-square canvas in this order: glow (halo plus solid body), fill, then
     * a core diamond at 42% of r, at least 1.
     */
    public static float[][] handle(int size, float r) {
        float c = size / 2.0f;
        Path faceted = new Path().diamond(c, c, r);
        VectorMask glow = new VectorMask(size, size);
        glow.glow(faceted, Math.max(1.5f, r * 0.45f), 1.0f);
        glow.fill(faceted, 1.0f);
        VectorMask fillM = new VectorMask(size, size);
        fillM.fill(faceted, 1.0f);
        VectorMask coreM = new VectorMask(size, size);
        coreM.fill(new Path().diamond(c, c, Math.max(1.0f, r * 0.42f)), 1.0f);
        return new float[][] {glow.alpha(), fillM.alpha(), coreM.alpha()};
    }

    public static float[][] card(int w, int h, float r) {
        // Coordinates sit half a pixel in, so the 1-pixel outline lands on the edge pixels of the
        // w by h canvas; corners are cut by r.
        float x0 = 0.5f;
        float y0 = 0.5f;
        float x1 = w - 0.5f;
        float y1 = h - 0.5f;
        Path round = new Path()
                .moveTo(x0 + r, y0).lineTo(x1 - r, y0)
                .lineTo(x1, y0 + r)
                .lineTo(x1, y1 - r)
                .lineTo(x1 - r, y1)
                .lineTo(x0 + r, y1)
                .lineTo(x0, y1 - r)
                .lineTo(x0, y0 + r)
                .close();
        VectorMask fillM = new VectorMask(w, h);
        fillM.fill(round, 1.0f);
        VectorMask linesM = new VectorMask(w, h);
        linesM.stroke(round, 1.0f, 1.0f);
        return new float[][] {fillM.alpha(), linesM.alpha()};
    }

    /**
     * Fills the path when it is too small to outline, and otherwise strokes it at one pixel per
     * unit, at least 1.
     */
    private static void accent(VectorMask m, Path path, boolean tooSmall, float s) {
        if (tooSmall) m.fill(path, 1.0f);
        else m.stroke(path, Math.max(1.0f, s), 1.0f);
    }

    /**
     * Closed outline: a straight top between unit 40 on each side, a diagonal to unit 25 at haunch
     * below the top, a curve bowing out toward unit 11 at midY, then the mirror of this at the
     * bottom. ins moves points toward the centre, more at the curve (1.375 ins) than at the top
     * (0.375 ins).
     */
    private static Path frame(int w, int pad, float s, float topY, float botY, float midY,
                              float ins) {
        Side left = new Side(w, pad, s, false);
        Side right = new Side(w, pad, s, true);
        float inX = ins * 0.375f;
        float inY = ins * 0.875f;
        float inB = ins * 1.375f;
        // With ins = 4 at s = 1, the haunch is 18 - 4 = 14, against 16 for the outer frame.
        float haunch = ins == 0 ? 16.0f * s : 18.0f * s - ins;
        return new Path()
                .moveTo(left.in(40.0f, inX), topY)
                .lineTo(right.in(40.0f, inX), topY)
                .lineTo(right.in(25.0f, inY), topY + haunch)
                .quadTo(right.in(11.0f, inB), midY, right.in(25.0f, inY), botY - haunch)
                .lineTo(right.in(40.0f, inX), botY)
                .lineTo(left.in(40.0f, inX), botY)
                .lineTo(left.in(25.0f, inY), botY - haunch)
                .quadTo(left.in(11.0f, inB), midY, left.in(25.0f, inY), topY + haunch)
                .close();
    }

    /**
     * x(u) measures (u - LEFT) * s in from the left edge of the w-wide area, or from its right
     * edge when right is set, both offset by pad.
     */
    private record Side(int w, int pad, float s, boolean right) {
        float x(float u) {
            float ox = (u - LEFT) * s;
            return right ? pad + w - ox : pad + ox;
        }

        /**
         * Outermost point, at least one pixel in from the edge.
         */
        float tip() {
            float t = Math.max(1.0f, 1.0f * s);
            return right ? pad + w - t : pad + t;
        }

        /**
         * Shifts x(u) by dx toward the centre on either side.
         */
        float in(float u, float dx) {
            return right ? x(u) - dx : x(u) + dx;
        }
    }
}
