/*
 * Collects appraisal text lines for the Sage panel instead of drawing them, using one capture per
 * thread. begin() makes a new capture current. While a capture is current, the static text() and
 * kind() calls write into it, and text() returns true to tell the caller the line was taken.
 * report() builds an AnalysisReport from what was collected. close() restores whichever capture
 * was current before, so nested captures must be closed in reverse order, as try-with-resources
 * does.
 */
package com.chad.tensurahud.client.hud.analysis;

import java.util.ArrayList;
import java.util.List;

/** Routes the substrate appraisal into the panel while the source still reads the HUD facts. */
public final class AnalysisCapture implements AutoCloseable {

    /**
     * Null means no capture is running on this thread, so text() returns false and callers draw
     * normally.
     */
    private static final ThreadLocal<AnalysisCapture> CURRENT = new ThreadLocal<>();

    private final AnalysisCapture previous;
    private final List<AnalysisReport.Line> lines = new ArrayList<>();
    private boolean block;
    private boolean closed;

    private AnalysisCapture() {
        // Saves the outer capture so that close() can put it back.
        previous = CURRENT.get();
        CURRENT.set(this);
    }

    public static AnalysisCapture begin() {
        return new AnalysisCapture();
    }

    public static boolean active() {
        return CURRENT.get() != null;
    }

    public static void kind(boolean block) {
        AnalysisCapture capture = CURRENT.get();
        if (capture != null) capture.block = block;
    }

    public static boolean text(String text, float y, int color) {
        AnalysisCapture capture = CURRENT.get();
        if (capture == null) return false;
        // The order index is the line's arrival position, so lines with equal y stay in arrival
        // order when the report sorts them.
        capture.lines.add(new AnalysisReport.Line(text, y, color, capture.lines.size()));
        return true;
    }

    public static float nextY() {
        AnalysisCapture capture = CURRENT.get();
        // Gives the row just below the lowest line. With no capture, or with a capture that has no
        // lines, this is 133 (122 + 11). Lines at y 30 and 52 give 63.
        return capture == null ? 133f
                : capture.lines.stream()
                        .map(AnalysisReport.Line::y)
                        .max(Float::compare)
                        .orElse(122f) + 11f;
    }

    public AnalysisReport report() {
        return AnalysisReport.from(block, lines);
    }

    @Override
    public void close() {
        // A second close() returns here, so it cannot overwrite a capture that was set later.
        if (closed) return;
        closed = true;
        if (previous == null) CURRENT.remove();
        else CURRENT.set(previous);
    }
}
