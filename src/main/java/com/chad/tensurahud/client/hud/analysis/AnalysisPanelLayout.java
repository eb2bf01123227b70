/*
 * Picks the on-screen rectangle and scale for the analysis panel. The base scale shrinks with the
 * screen against 960x540 and never exceeds 1. The panel is anchored at the right edge below a top
 * line. A first pass tries shrinking scales at the exact anchor, which must be clear of obstacles
 * by 6 and fit above the bottom. A second pass lets OverlayPlacement move the rectangle. If
 * neither pass succeeds, an empty placement at scale 0 is returned.
 */
package com.chad.tensurahud.client.hud.analysis;

import com.chad.tensurahud.client.hud.layout.OverlayPlacement;
import com.chad.tensurahud.client.layout.Rect;

import java.util.List;

/** Owns the single footprint shared by measurement and drawing. */
public final class AnalysisPanelLayout {

    public static final int WIDTH = 222;
    public static final int GAP = 54;

    private AnalysisPanelLayout() {
    }

    public record Placement(Rect bounds, float scale) {
        public boolean empty() {
            return bounds.isEmpty();
        }
    }

    public static Placement fit(
            int screenWidth,
            int screenHeight,
            int contentHeight,
            Rect reservedRect,
            List<Rect> obstacles
    ) {
        // Screens under 32 pixels in either direction, or no content, get an empty placement.
        if (screenWidth < 32 || screenHeight < 32 || contentHeight < 1)
            return new Placement(Rect.EMPTY, 0f);
        // At 1920x1080 fit is 1. At 640x360 it is about 0.667, giving an edge of 13 and a top of
        // at least 169.
        float fit = Math.min(1f, Math.min(screenWidth / 960f, screenHeight / 540f));
        int edge = Math.max(4, Math.round(20f * fit));
        // The top is the lower of two lines: the scaled 254, or the reserved rect's bottom plus
        // the scaled gap.
        int top = Math.max(Math.round(254f * fit),
                reservedRect.isEmpty() ? 0 : reservedRect.bottom() + Math.round(GAP * fit));
        // Scales run fit, 0.9fit, 0.81fit and on down to about 0.531fit; the next step, 0.478fit,
        // is below half and ends the loop.
        for (float scale = fit; scale >= fit * 0.5f; scale *= 0.9f) {
            int width = (int) Math.ceil(WIDTH * scale);
            int height = (int) Math.ceil(contentHeight * scale);
            Rect exact = new Rect(screenWidth - edge - width, top, width, height);
            if (top + height <= screenHeight - 4 && OverlayPlacement.clear(exact, obstacles, 6))
                return new Placement(exact, scale);
        }
        // This second pass runs only when no exact anchor was clear at any scale.
        for (float scale = fit; scale >= fit * 0.5f; scale *= 0.9f) {
            int width = (int) Math.ceil(WIDTH * scale);
            int height = (int) Math.ceil(contentHeight * scale);
            Rect placed = OverlayPlacement.place(screenWidth, screenHeight,
                    new Rect(screenWidth - edge - width, top, width, height), obstacles, 6);
            if (!placed.isEmpty()) return new Placement(placed, scale);
        }
        return new Placement(Rect.EMPTY, 0f);
    }
}
