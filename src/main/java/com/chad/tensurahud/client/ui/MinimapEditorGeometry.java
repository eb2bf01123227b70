package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.layout.Rect;

/**
 * Pure rect arithmetic for the minimap editor: move and corner resize with optional grid snap,
 * always kept on screen.
 */
public final class MinimapEditorGeometry {

    private MinimapEditorGeometry() {}

    /**
     * Move one rect by a pointer delta. With snap on, the rect grown by {@code pad} on every side is
     * snapped to the grid. The result always clamps on-screen.
     */
    public static Rect move(Rect rect, double dx, double dy, int screenW, int screenH, int pad,
                            EditorGrid grid, boolean snap) {
        double x = rect.x() + dx;
        double y = rect.y() + dy;
        if (snap) {
            // Snaps the rect grown by pad, then removes the pad again.
            x = grid.snapCoord(x - pad, rect.w() + 2 * pad, true) + pad;
            y = grid.snapCoord(y - pad, rect.h() + 2 * pad, false) + pad;
        }
        return keepOnScreen(new Rect((int) Math.round(x), (int) Math.round(y), rect.w(), rect.h()),
                screenW, screenH, pad);
    }

    /**
     * Resize from a grabbed corner while the opposite corner stays fixed. Even anchors drag the left
     * edge, anchors below 2 drag the top edge. The aspect ratio is kept: the scale follows the
     * pointer, is clamped to [minScale, maxScale] and shrunk so the rect fits inside the padded
     * screen.
     */
    public static Rect resize(Rect orig, int anchor, double mx, double my, int screenW, int screenH,
                              int pad, double minScale, double maxScale,
                              EditorGrid grid, boolean snap) {
        boolean right = (anchor & 1) == 0;            // left edge dragged, right edge fixed
        boolean bottom = anchor < 2;                  // top edge dragged, bottom edge fixed
        // The corner opposite the grabbed one stays fixed.
        int fixedX = right ? orig.right() : orig.x();
        int fixedY = bottom ? orig.bottom() : orig.y();
        if (snap) {
            mx = grid.snapX(mx);
            my = grid.snapY(my);
        }

        // Pointer distance from the fixed edges, positive when it lies past them in the growing
        // direction.
        double reachX = right ? fixedX - mx : mx - fixedX;
        double reachY = bottom ? fixedY - my : my - fixedY;
        // The scale follows whichever axis reaches further. The upper bound is the room to the
        // padded screen edge, and is raised to minScale so Math.clamp never sees min above max,
        // which would throw. For example, fixedX=300 with pad 4 and w=100 allows at most 2.96.
        double s = Math.clamp(Math.max((reachX - pad) / orig.w(), (reachY - pad) / orig.h()),
                minScale, Math.max(minScale, Math.min(maxScale,
                Math.min((right ? fixedX - pad : screenW - pad - fixedX) / (double) orig.w(),
                         (bottom ? fixedY - pad : screenH - pad - fixedY) / (double) orig.h()))));
        // Never collapses below 1 pixel.
        int w = Math.max(1, (int) Math.round(orig.w() * s));
        int h = Math.max(1, (int) Math.round(orig.h() * s));

        // If minScale forces the rect past the edge, this shift may move the fixed corner.
        return keepOnScreen(anchored(orig, anchor, w, h), screenW, screenH, pad);
    }

    /** Rect of size (w,h) whose corner opposite the grabbed anchor stays where it was in orig. */
    public static Rect anchored(Rect orig, int anchor, int w, int h) {
        return new Rect(
                (anchor & 1) == 0 ? orig.right() - w : orig.x(),
                anchor < 2 ? orig.bottom() - h : orig.y(),
                w, h);
    }

    public static Rect keepOnScreen(Rect rect, int screenW, int screenH, int pad) {
        // The upper bound is at least pad, so Math.clamp cannot throw. A rect too large for the
        // screen is pinned at pad.
        int x = Math.clamp(rect.x(), pad, Math.max(pad, screenW - pad - rect.w()));
        int y = Math.clamp(rect.y(), pad, Math.max(pad, screenH - pad - rect.h()));
        return new Rect(x, y, rect.w(), rect.h());
    }
}
