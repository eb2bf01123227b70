/*
 * Records where the nine hotbar slots were last drawn, in screen GUI coordinates, so mouse
 * positions can be matched to slots. Drawing code calls `mark` each frame. `at` and `rect` accept
 * only rectangles stamped within the last 400 ms, so slots that are no longer drawn stop matching.
 * Unmarked slots have a stamp of 0 and are stale from the start.
 */
package com.chad.tensurahud.client.hud;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class HudHotbar {
    private static final long FRESH_MS = 400;
    private static final float[][] RECT = new float[9][4];
    private static final long[] SEEN = new long[9];

    private HudHotbar() {
    }

    /**
     * Slot indices outside 0..8 are ignored. The corners are passed through the current pose
     * matrix so the stored rectangle matches mouse coordinates even under the HUD scale transform.
     */
    public static void mark(GuiGraphics g, int slot, float cx, float cy, float size) {
        if (slot < 0 || slot >= RECT.length) return;
        Matrix4f m = g.pose().last().pose();
        Vector3f a = m.transformPosition(cx, cy, 0f, new Vector3f());
        Vector3f b = m.transformPosition(cx + size, cy + size, 0f, new Vector3f());
        set(slot, a.x, a.y, b.x, b.y, Util.getMillis());
    }

    /**
     * Stores min and max corners, because a transform with flipped axes can swap them.
     */
    static void set(int slot, float ax, float ay, float bx, float by, long now) {
        float[] r = RECT[slot];
        r[0] = Math.min(ax, bx);
        r[1] = Math.min(ay, by);
        r[2] = Math.max(ax, bx);
        r[3] = Math.max(ay, by);
        SEEN[slot] = now;
    }

    public static int at(double mx, double my) {
        return at(mx, my, Util.getMillis());
    }

    /**
     * Returns the lowest fresh slot whose rectangle, widened by an eighth of its width on all
     * sides, contains the point, or -1 if none does. A width of 20 gives a pad of 2.5, so x from
     * r[0]-2.5 up to r[2]+2.5 matches.
     */
    static int at(double mx, double my, long now) {
        for (int i = 0; i < RECT.length; i++) {
            float[] r = RECT[i];
            float pad = (r[2] - r[0]) * 0.125f;
            if (now - SEEN[i] <= FRESH_MS
                    && mx >= r[0] - pad && mx < r[2] + pad
                    && my >= r[1] - pad && my < r[3] + pad) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the stored array itself, not a copy, or null when the slot is out of range or stale.
     */
    @Nullable
    public static float[] rect(int slot) {
        if (slot < 0 || slot >= RECT.length || Util.getMillis() - SEEN[slot] > FRESH_MS) return null;
        return RECT[slot];
    }
}
