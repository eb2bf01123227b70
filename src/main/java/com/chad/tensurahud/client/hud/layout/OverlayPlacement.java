/*
 * Finds a screen position for an overlay rectangle that stays inside a small screen border and
 * keeps at least margin away from every non-empty obstacle. place clamps the requested rectangle
 * onto the screen and keeps it if clear accepts it. Otherwise it builds candidate x and y values
 * from the screen limits and from spots hugging each obstacle's sides. It then returns the clear
 * candidate closest to the clamped request, or Rect.EMPTY when none fits.
 */
package com.chad.tensurahud.client.hud.layout;

import com.chad.tensurahud.client.layout.Rect;

import java.util.List;
import java.util.TreeSet;

public final class OverlayPlacement {

    private OverlayPlacement() {}

    public static Rect place(int width, int height, Rect desired, List<Rect> obstacles, int margin) {
        // Border kept from the screen edges is 4, or half the shorter side on tiny screens; on a
        // 100x50 screen it is 4, so a 30-wide rect gets maxX = 100 - 4 - 30 = 66.
        int outside = Math.min(4, Math.min(width, height) / 2);
        int maxX = width - outside - desired.w();
        int maxY = height - outside - desired.h();
        // Returning here also keeps the later Math.clamp calls valid, since clamp throws when its
        // lower bound exceeds its upper bound.
        if (desired.isEmpty() || maxX < outside || maxY < outside) {
            return Rect.EMPTY;
        }

        Rect initial = new Rect(
                Math.clamp(desired.x(), outside, maxX),
                Math.clamp(desired.y(), outside, maxY),
                desired.w(),
                desired.h());
        if (clear(initial, obstacles, margin)) {
            return initial;
        }

        TreeSet<Integer> xs = new TreeSet<>();
        TreeSet<Integer> ys = new TreeSet<>();
        xs.add(outside);
        xs.add(maxX);
        xs.add(initial.x());
        ys.add(outside);
        ys.add(maxY);
        ys.add(initial.y());

        for (Rect obstacle : obstacles) {
            if (obstacle.isEmpty()) {
                continue;
            }
            // Each obstacle adds the spots that put the overlay just left of, right of, above or
            // below it with the margin; crossing these with other obstacles' values and the screen
            // limits also covers corners between obstacles.
            xs.add(Math.clamp(obstacle.x() - margin - desired.w(), outside, maxX));
            xs.add(Math.clamp(obstacle.right() + margin, outside, maxX));
            ys.add(Math.clamp(obstacle.y() - margin - desired.h(), outside, maxY));
            ys.add(Math.clamp(obstacle.bottom() + margin, outside, maxY));
        }

        Rect best = Rect.EMPTY;
        long bestDistance = Long.MAX_VALUE;
        for (int y : ys) {
            for (int x : xs) {
                long dx = x - initial.x();
                long dy = y - initial.y();
                long distance = dx * dx + dy * dy;
                // Squared distance avoids square roots. The strict test keeps the first hit on
                // ties, which with ascending TreeSets favours smaller y, then smaller x, and it
                // skips the clear check for any farther candidate.
                if (distance >= bestDistance) {
                    continue;
                }
                Rect candidate = new Rect(x, y, desired.w(), desired.h());
                if (clear(candidate, obstacles, margin)) {
                    best = candidate;
                    bestDistance = distance;
                }
            }
        }
        // Stays Rect.EMPTY when every candidate overlaps an obstacle.
        return best;
    }

    public static boolean clear(Rect candidate, List<Rect> obstacles, int margin) {
        for (Rect obstacle : obstacles) {
            if (obstacle.isEmpty()) {
                continue;
            }
            // Strict comparisons on margin-grown edges mean a gap of exactly margin counts as
            // clear and anything closer as an overlap; an empty obstacle list is always clear.
            if (candidate.x() < obstacle.right() + margin
                    && candidate.right() + margin > obstacle.x()
                    && candidate.y() < obstacle.bottom() + margin
                    && candidate.bottom() + margin > obstacle.y()) {
                return false;
            }
        }
        return true;
    }
}
