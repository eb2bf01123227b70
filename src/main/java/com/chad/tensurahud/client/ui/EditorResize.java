/*
 * Maps editor handles to points, picks the handle under the mouse and computes a new rect for one
 * drag frame. Corner indices use bit 0 for the right side and bit 1 for the bottom, so 0 is
 * top-left and 3 bottom-right; LEFT to BOTTOM are edge midpoints. The four predicates decide which
 * axes a handle moves and which side it drags, and the other methods build on them.
 */
package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.layout.Rect;

/** Pure resize math for the editor's handles. Handles 0..3 are corners and keep the
 * aspect ratio; 4..7 are edges and resize one axis. */
public final class EditorResize {
    private EditorResize() {}

    public static final int NONE = -2;
    public static final int MOVE = -1;
    public static final int LEFT = 4, RIGHT = 5, TOP = 6, BOTTOM = 7;
    public static final int REACH = 8;

    public static boolean horizontal(int edge) {
        return edge < 4 || edge == LEFT || edge == RIGHT;
    }

    public static boolean vertical(int edge) {
        return edge < 4 || edge == TOP || edge == BOTTOM;
    }

    public static boolean left(int edge) {
        return edge < 4 ? (edge & 1) == 0 : edge == LEFT;
    }

    public static boolean top(int edge) {
        return edge < 4 ? edge < 2 : edge == TOP;
    }

    public static int x(Rect rect, int edge) {
        return horizontal(edge) ? (left(edge) ? rect.x() : rect.right()) : rect.x() + rect.w() / 2;
    }

    public static int y(Rect rect, int edge) {
        return vertical(edge) ? (top(edge) ? rect.y() : rect.bottom()) : rect.y() + rect.h() / 2;
    }

    public static int visible(int coordinate, int screenSize) {
        // Keeps a point 6 px inside the screen; the max stops the bounds inverting on screens
        // under 12 px, where Math.clamp would throw.
        return Math.clamp(coordinate, 6, Math.max(6, screenSize - 6));
    }

    /** Nearest handle within 8 px (all eight with {@code advancedPoints}, else corners only),
     * else {@link #MOVE} inside the rect, else {@link #NONE}. */
    public static int hit(Rect rect, double mouseX, double mouseY, int screenWidth, int screenHeight,
            boolean advancedPoints) {
        if (rect.isEmpty()) return NONE;
        int edge = NONE;
        double bestDistance = Double.MAX_VALUE;
        int pointCount = advancedPoints ? 8 : 4;
        for (int candidate = 0; candidate < pointCount; candidate++) {
            double dx = mouseX - EditorResize.visible(x(rect, candidate), screenWidth);
            double dy = mouseY - EditorResize.visible(y(rect, candidate), screenHeight);
            double distance = dx * dx + dy * dy;
            // 64 is 8 squared, so this compares squared distances from the clamped points where
            // grips are drawn; on a tie the lower index, a corner, wins.
            if (distance <= 64 && distance < bestDistance) {
                bestDistance = distance;
                edge = candidate;
            }
        }
        if (edge != NONE) return edge;
        boolean inside = mouseX >= rect.x() && mouseX < rect.right()
                && mouseY >= rect.y() && mouseY < rect.bottom();
        return inside ? MOVE : NONE;
    }

    /** One-frame resize; the caller owns the drag identity across frames. */
    public static Rect resize(Rect start, int edge, double mouseX, double mouseY, double minimumWidth,
            double minimumHeight, double maximumWidth, double maximumHeight, int screenWidth, int screenHeight,
            EditorGrid grid, boolean snap) {
        if (snap && grid.visible()) {
            mouseX = grid.snapX(mouseX);
            mouseY = grid.snapY(mouseY);
        }
        boolean horizontal = horizontal(edge);
        boolean vertical = vertical(edge);
        boolean left = left(edge);
        boolean top = top(edge);
        // Everything below derives from start and the current mouse, with the side opposite the
        // handle held fixed.
        int fixedX = left ? start.right() : start.x();
        int fixedY = top ? start.bottom() : start.y();
        // Room runs from the fixed side to the screen edge in the drag direction; an axis the
        // handle doesn't move keeps its current size.
        double availableWidth = horizontal ? (left ? fixedX : screenWidth - fixedX) : start.w();
        double availableHeight = vertical ? (top ? fixedY : screenHeight - fixedY) : start.h();
        double usableWidth = Math.max(1, Math.min(maximumWidth, availableWidth));
        double usableHeight = Math.max(1, Math.min(maximumHeight, availableHeight));
        // Capping the minimum at the usable size keeps the clamp bounds ordered when the room is
        // smaller than the minimum.
        double safeMinimumWidth = Math.min(minimumWidth, usableWidth);
        double safeMinimumHeight = Math.min(minimumHeight, usableHeight);
        double targetWidth = horizontal ? (left ? fixedX - mouseX : mouseX - fixedX) : start.w();
        double targetHeight = vertical ? (top ? fixedY - mouseY : mouseY - fixedY) : start.h();
        if (edge < 4) {
            // Corners scale both axes by one factor: start 40 by 20 at (100, 100), handle 3, mouse
            // (170, 115), screen 427 by 240, limits 10 to 200 give lower 0.5, upper 5, and the
            // larger ratio 1.75 yields 70 by 35. Dividing by the start size means this needs a
            // non-empty start.
            double lower = Math.max(safeMinimumWidth / start.w(), safeMinimumHeight / start.h());
            double upper = Math.min(usableWidth / start.w(), usableHeight / start.h());
            double scale = Math.clamp(Math.max(targetWidth / start.w(), targetHeight / start.h()),
                    Math.min(lower, upper), upper);
            targetWidth = start.w() * scale;
            targetHeight = start.h() * scale;
        } else {
            if (horizontal) targetWidth = Math.clamp(targetWidth, safeMinimumWidth, usableWidth);
            if (vertical) targetHeight = Math.clamp(targetHeight, safeMinimumHeight, usableHeight);
        }
        int finalWidth = Math.max(1, (int) Math.round(targetWidth));
        int finalHeight = Math.max(1, (int) Math.round(targetHeight));
        // Left and top drags grow away from the fixed side, so the origin moves; other drags keep
        // it.
        int x = horizontal && left ? fixedX - finalWidth : start.x();
        int y = vertical && top ? fixedY - finalHeight : start.y();
        return new Rect(x, y, finalWidth, finalHeight);
    }
}
