/*
 * Draws the grid lines at EditorGrid's positions across the whole GUI, then marks the centre with
 * double-width lines: a cross through it in EVEN mode, the outline of the centre cell in ODD mode.
 */
package com.chad.tensurahud.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/** Draws the move-mode snap grid and marks its centre: a bright cross at EVEN, the
 * outline of the centre cell at ODD. */
public final class EditorGridOverlay {
    private EditorGridOverlay() {}

    public static void render(GuiGraphics g, EditorGrid grid) {
        if (!grid.visible()) return;
        float p = Ui.px();
        int line = Ui.highContrast() ? 0xA06FD9EE : 0x506FD9EE;
        int emphasis = 0xD9F3CF6A;
        // Lines span the full GUI even on an axis where the square-cell fit leaves a margin beside
        // the grid.
        float top = 0;
        float left = 0;
        float bottom = g.guiHeight();
        float right = g.guiWidth();
        for (int index = 0; index <= grid.columns(); index++) {
            float x = (float) grid.xLine(index);
            Draw.lineGeom(g, x, top, x, bottom, p, line);
        }
        for (int index = 0; index <= grid.rows(); index++) {
            float y = (float) grid.yLine(index);
            Draw.lineGeom(g, left, y, right, y, p, line);
        }
        int centre = grid.columns() / 2;
        int mid = grid.rows() / 2;
        float cx = (float) grid.xLine(centre);
        float cy = (float) grid.yLine(mid);
        if (grid.mode() == EditorGrid.Mode.EVEN) {
            Draw.lineGeom(g, cx, top, cx, bottom, p * 2, emphasis);
            Draw.lineGeom(g, left, cy, right, cy, p * 2, emphasis);
        } else {
            float x2 = (float) grid.xLine(centre + 1);
            float y2 = (float) grid.yLine(mid + 1);
            Draw.lineGeom(g, cx, cy, x2, cy, p * 2, emphasis);
            Draw.lineGeom(g, x2, cy, x2, y2, p * 2, emphasis);
            Draw.lineGeom(g, x2, y2, cx, y2, p * 2, emphasis);
            Draw.lineGeom(g, cx, y2, cx, cy, p * 2, emphasis);
        }
        Draw.endGeom(g);
    }
}
