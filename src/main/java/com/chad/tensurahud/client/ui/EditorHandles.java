/*
 * Draws the editor's selection chrome in screen space: a tinted, outlined rect, a label tag,
 * diamond grips at EditorResize handle points and small inward corner marks. Grip positions pass
 * through EditorResize.visible, the same clamp that hit testing uses, so a grip near the screen
 * edge is drawn where it is detected.
 */
package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.layout.Rect;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Selection rectangle, resize grips and label, drawn in screen space on top. The
 * outline sits on the selection bounds. */
public final class EditorHandles {
    private EditorHandles() {}

    public static final int IDLE = 0xFF6FD9EE;
    public static final int HOT = 0xFF8FF3FF;
    public static final int TAG = 0xD905040C;

    /** Filled, outlined rect with its label. */
    public static void draw(GuiGraphics g, int x1, int y1, int x2, int y2, boolean hot,
            Component label, int sw, int sh, Rect obstacle) {
        int frame = hot ? HOT : IDLE;
        g.fill(x1, y1, x2, y2, hot ? 0x246FD9EE : 0x106FD9EE);
        g.renderOutline(x1, y1, x2 - x1, y2 - y1, frame);
        label(g, x1, y1, x2, y2, frame, label, sw, sh, obstacle);
    }

    /** A resizable frame with grips at its four corners. */
    public static void resizable(GuiGraphics g, Rect r, int activeEdge, boolean hot, int zoomPct,
            Component label, int sw, int sh, Rect obstacle) {
        resizable(g, r, activeEdge, hot, zoomPct, label, sw, sh, obstacle, false);
    }

    /** A resizable frame with corner grips, plus edge-midpoint grips when
     * {@code advancedPoints} is set. */
    public static void resizable(GuiGraphics g, Rect r, int activeEdge, boolean hot, int zoomPct,
            Component label, int sw, int sh, Rect obstacle, boolean advancedPoints) {
        draw(g, r.x(), r.y(), r.right(), r.bottom(), hot, label, sw, sh, obstacle);
        int scale = MaskTextures.scale();
        int pointCount = advancedPoints ? 8 : 4;
        for (int handle = 0; handle < pointCount; handle++) {
            int handleX = EditorResize.visible(EditorResize.x(r, handle), sw);
            int handleY = EditorResize.visible(EditorResize.y(r, handle), sh);
            // Corners use the full diamond, handles 4 and 5 the horizontally narrowed one, and 6
            // and 7 the vertically narrowed one; the key carries both scale and variant.
            int variant = handle < 4 ? 0 : handle < 6 ? 1 : 2;
            MaskTextures.Sprite sprite = MaskTextures.get("editor-grip:" + scale + ":" + variant,
                    18 * scale, 18 * scale, () -> EditorGripArt.masks(scale, variant));
            int colour = activeEdge == handle ? 0xFFD8F6FF : hot ? HOT : 0xFF63D8FF;
            // Layers follow the masks' fill, glow, outline order; the glow is full only on the
            // active handle, and the minus 9 centres the 18-unit grip on its point.
            MaskTextures.draw(g, sprite, 0, handleX - 9, handleY - 9, 0xFF020A18, 0.96f);
            MaskTextures.draw(g, sprite, 1, handleX - 9, handleY - 9, 0xFF63D8FF,
                    activeEdge == handle ? 1f : 0.55f);
            MaskTextures.draw(g, sprite, 2, handleX - 9, handleY - 9, colour, 1f);
        }
    }

    public static void corners(GuiGraphics g, Rect r) {
        // Arms cap at 5 and shrink to a third of the shorter side, so a 30 by 12 rect gets arms of
        // 4.
        int arm = Math.min(5, Math.min(r.w(), r.h()) / 3);
        for (int x : new int[] { r.x(), r.right() - 1 }) {
            for (int y : new int[] { r.y(), r.bottom() - 1 }) {
                int horizontal = x == r.x() ? 1 : -1;
                int vertical = y == r.y() ? 1 : -1;
                Draw.hline(g, Math.min(x, x + horizontal * arm), y, arm, 1f, HOT);
                Draw.vline(g, x, Math.min(y, y + vertical * arm), arm, 1f, HOT);
            }
        }
    }

    public static void label(GuiGraphics g, int x1, int y1, int x2, int y2, int color, Component text,
            int sw, int sh, Rect obstacle) {
        int width = TextStyles.font().width(text);
        int tx = onScreen(x1 + 2, width, sw);
        int ty = y1 - 13;
        // Tries above the top-left corner first, then below the bottom-right, right-aligned, when
        // the first is off the top or over the obstacle; the last fallback, inside the top-left,
        // is not checked against the obstacle.
        if (ty < 1 || crosses(obstacle, tx, ty, width)) {
            tx = onScreen(x2 - width - 2, width, sw);
            ty = y2 + 3;
            if (ty + 10 > sh || crosses(obstacle, tx, ty, width)) {
                tx = onScreen(x1 + 5, width, sw);
                ty = Math.max(2, y1 + 4);
            }
        }
        // Same box that crosses tests: 3 px beside the text, 1 above and 10 below its top.
        g.fill(tx - 3, ty - 1, tx + width + 3, ty + 10, TAG);
        TextStyles.draw(g, text, tx, ty, color, false);
    }

    private static int onScreen(int wanted, int width, int sw) {
        // When the text is wider than the screen less 10, the outer max wins and the tag starts at
        // 5.
        return Math.max(5, Math.min(wanted, sw - width - 5));
    }

    private static boolean crosses(Rect r, int tx, int ty, int width) {
        return tx - 3 < r.right() && tx + width + 3 > r.x()
                && ty - 1 < r.bottom() && ty + 10 > r.y();
    }
}
