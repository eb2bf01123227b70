/*
 * Works out where the breath meter goes on screen. It scales a fixed 146x18 size and anchors it
 * above the given cluster rect, or near the bottom centre when the cluster is empty. It clamps the
 * result inside a 4-pixel margin and then lets OverlayPlacement move it away from the occupied
 * rects with a gap of 6. If that returns empty, the clamped preferred rect is used.
 */
package com.chad.tensurahud.client.hud.layout;

import com.chad.tensurahud.client.layout.Rect;

import java.util.List;

/** Pure geometry/placement for the breath meter. */
public final class BreathLayout {
    public static final int WIDTH = 146;
    public static final int HEIGHT = 18;

    private BreathLayout() {
    }

    public static Rect place(int width, int height, Rect cluster, float scale, List<Rect> occupied) {
        // Screens under 16 pixels, and NaN, infinite, zero or negative scales, get Rect.EMPTY.
        if (width < 16 || height < 16 || !Float.isFinite(scale) || scale <= 0.0f) {
            return Rect.EMPTY;
        }
        // Because w is at most width - 8, the clamp bound width - w - 4 below is never under 4, as
        // Math.clamp requires.
        int w = Math.min(width - 8, Math.max(1, (int) Math.ceil(WIDTH * scale)));
        int h = Math.min(height - 8, Math.max(1, (int) Math.ceil(HEIGHT * scale)));
        int anchorRight = cluster.isEmpty() ? width / 2 + w / 2 : cluster.right();
        int anchorY = cluster.isEmpty() ? height - 80 : cluster.y();
        // Example: a 400x300 screen, scale 1 and an empty cluster give w 146 and h 18, so x = 273
        // - 146 = 127 and y = 220 - 18 - 24 = 178.
        Rect preferred = new Rect(
                Math.clamp(anchorRight - w, 4, width - w - 4),
                Math.clamp(anchorY - h - Math.max(20, Math.round(24 * scale)), 4, height - h - 4),
                w,
                h
        );
        Rect placed = OverlayPlacement.place(width, height, preferred, occupied, 6);
        return placed.isEmpty() ? preferred : placed;
    }
}
