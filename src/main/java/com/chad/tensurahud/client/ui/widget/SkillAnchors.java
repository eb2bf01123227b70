package com.chad.tensurahud.client.ui.widget;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Last-frame skill-icon positions (screen-space center and radius per slot), so overlays drawn under
 * a different pose can find an icon instead of guessing its position.
 */
public final class SkillAnchors {
    /**
     * Entries older than 250 ms read as absent, so an icon not drawn recently leaves no stale
     * anchor.
     */
    private static final long STALE_MS = 250L;
    /**
     * Eight slots; mark and local ignore slots outside 0..7.
     */
    private static final float[] X = new float[8];
    private static final float[] Y = new float[8];
    private static final float[] R = new float[8];
    private static final long[] AT = new long[8];

    static {
        // MIN_VALUE means never marked. local tests it before subtracting, which keeps the age
        // subtraction from overflowing.
        Arrays.fill(AT, Long.MIN_VALUE);
    }

    private SkillAnchors() {
    }

    /** Records the slot's center and radius in screen space under the caller's current pose. */
    public static void mark(final GuiGraphics graphics, final int slot, final float localX,
            final float localY, final float localRadius) {
        if (slot < 0 || slot >= X.length)
            return;
        final Matrix4f pose = graphics.pose().last().pose();
        final Vector3f center = pose.transformPosition(new Vector3f(localX, localY, 0f));
        final Vector3f edge = pose.transformPosition(
                new Vector3f(localX + localRadius, localY, 0f));
        X[slot] = center.x;
        Y[slot] = center.y;
        // Radius is the screen x distance from the center to the transformed right edge point.
        R[slot] = Math.abs(edge.x - center.x);
        AT[slot] = Util.getMillis();
    }

    /** Returns {x, y, radius} in the caller's current local-pixel space, or null if not current. */
    @Nullable
    public static float[] local(final GuiGraphics graphics, final int slot) {
        if (slot < 0 || slot >= X.length || AT[slot] == Long.MIN_VALUE
                || Util.getMillis() - AT[slot] > STALE_MS)
            return null;
        // Copied first because JOML's invert() changes the matrix in place and would corrupt the
        // live pose.
        final Matrix4f inv = new Matrix4f(graphics.pose().last().pose()).invert();
        final Vector3f center = inv.transformPosition(new Vector3f(X[slot], Y[slot], 0f));
        final Vector3f edge = inv.transformPosition(
                new Vector3f(X[slot] + R[slot], Y[slot], 0f));
        // hypot keeps the radius correct if the caller's pose is rotated.
        return new float[] {
                center.x,
                center.y,
                (float) Math.hypot(edge.x - center.x, edge.y - center.y)
        };
    }
}
