/*
 * Fits the chat box into the left column of the screen, from x 0 to chatWidth. It collects
 * candidate bottom edges: the wanted bottom, plus the top of each occupied rect in the column
 * minus the gap. These are tried from the lowest on screen (largest y) upward. For each candidate,
 * the top is pushed below every rect that sits above it, and a rect that crosses the candidate
 * bottom rules that candidate out. The first candidate that leaves at least minHeight wins. If
 * none does, a rect of minimum height at the clamped bottom is returned, whatever it overlaps.
 */
package com.chad.tensurahud.client.hud.layout;

import com.chad.tensurahud.client.layout.Rect;

import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/** Keeps the chat column clear of occupied HUD rects. */
public final class ChatPlacement {
    private ChatPlacement() {
    }

    public static Rect fit(int width, int height, int wantedBottom, int wantedWidth, int wantedHeight,
                           int minimumHeight, List<Rect> occupied, int gap) {
        int chatWidth = Math.max(1, Math.min(wantedWidth, width - 4));
        // Math.max(5, height - 4) keeps the clamp's upper bound at or above its lower bound of 5,
        // even on tiny screens.
        int bottom = Math.clamp(wantedBottom, 5, Math.max(5, height - 4));
        int maxHeight = Math.max(1, Math.min(wantedHeight, bottom - 4));
        int minHeight = Math.min(maxHeight, Math.max(1, minimumHeight));
        TreeSet<Integer> candidates = new TreeSet<>(Comparator.reverseOrder());
        candidates.add(bottom);
        for (Rect rect : occupied) {
            if (blocksColumn(rect, chatWidth, gap) && rect.y() - gap >= 4 && rect.y() - gap < bottom) {
                candidates.add(rect.y() - gap);
            }
        }
        // Example: the bottom is 200, the gap is 2, and one rect sits at y 150 with height 30. The
        // candidates are 200 and 148. At 200 the top becomes 182, leaving 18. If minHeight is 20,
        // 148 is tried next; the rect lies below it, so the top stays 4.
        for (int candidateBottom : candidates) {
            int top = 4;
            boolean blocked = false;
            for (Rect rect : occupied) {
                if (!blocksColumn(rect, chatWidth, gap) || rect.y() - gap >= candidateBottom) continue;
                if (rect.bottom() + gap > candidateBottom) {
                    blocked = true;
                    break;
                }
                top = Math.max(top, rect.bottom() + gap);
            }
            if (!blocked && candidateBottom - top >= minHeight) {
                return new Rect(0, candidateBottom - Math.min(maxHeight, candidateBottom - top),
                        chatWidth, Math.min(maxHeight, candidateBottom - top));
            }
        }
        int fallbackHeight = Math.min(maxHeight, minHeight);
        return new Rect(0, bottom - fallbackHeight, chatWidth, fallbackHeight);
    }

    private static boolean blocksColumn(Rect rect, int chatWidth, int gap) {
        // A rect blocks when it overlaps the column horizontally, widened by the gap on both
        // sides.
        return !rect.isEmpty() && rect.x() < chatWidth + gap && rect.right() + gap > 0;
    }
}
