/*
 * Turns captured appraisal lines into a title and label/value rows. The first non-blank line above
 * y 20 is the title. The other lines are sorted by y and then by arrival order. In block mode, a
 * line followed by an arrow line becomes one row. Otherwise a line is split at its first colon.
 * Formatting codes are stripped everywhere.
 */
package com.chad.tensurahud.client.hud.analysis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Structured handoff between substrate's appraisal layout and HUD's Sage panel. */
public record AnalysisReport(String title, boolean block, List<Row> rows) {

    public record Line(String text, float y, int color, int order) {
    }

    public AnalysisReport {
        // List.copyOf makes the rows unmodifiable and throws on null elements.
        rows = List.copyOf(rows);
    }

    public boolean empty() {
        // A report with rows but a blank title still counts as empty.
        return title.isBlank();
    }

    public int height() {
        int durableRows = 7;
        // Seven rows fit the base height of 192, and each extra row adds 15, so ten rows give 237.
        return 192 + Math.max(0, rows.size() - durableRows) * 15;
    }

    public static AnalysisReport from(boolean block, List<Line> lines) {
        String title = "";
        List<Line> body = new ArrayList<>();
        for (Line line : lines) {
            if (line.text() == null || line.text().isBlank()) continue;
            // Only the first qualifying line becomes the title; later lines above 20 join the
            // body.
            if (line.y() < 20f && title.isBlank()) {
                title = line.text();
                continue;
            }
            body.add(line);
        }
        body.sort(Comparator.comparingDouble(Line::y).thenComparingInt(Line::order));

        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < body.size(); i++) {
            Line line = body.get(i);
            String text = clean(line.text());
            if (text.isBlank()) continue;
            // "Speed" followed by "-> 12" becomes the row Speed/12 and uses the arrow line's
            // colour.
            if (block && i + 1 < body.size() && arrow(body.get(i + 1).text())) {
                Line value = body.get(++i);
                rows.add(new Row(trimLabel(text),
                        clean(value.text()).replaceFirst("^(?:->|\u2192)\\s*", ""),
                        value.color()));
                continue;
            }
            int split = text.indexOf(':');
            // The full-width colon is used only when there is no ASCII colon. A colon at index 0
            // does not split, so the whole text becomes the label.
            if (split < 0) split = text.indexOf('\uff1a');
            rows.add(split > 0
                    ? new Row(trimLabel(text.substring(0, split)), text.substring(split + 1).strip(), line.color())
                    : new Row(text, "", line.color()));
        }
        return new AnalysisReport(clean(title), block, rows);
    }

    private static boolean arrow(String text) {
        String value = clean(text);
        return value.startsWith("->") || value.startsWith("\u2192");
    }

    private static String trimLabel(String label) {
        return label.strip().replaceFirst("[:\uff1a]$", "").strip();
    }

    private static String clean(String value) {
        // Removes section-sign formatting codes: colour codes 0-f and style codes k-o and r, in
        // either case.
        return value == null ? "" : value.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", "").strip();
    }

    public record Row(String label, String value, int color) {
    }
}
