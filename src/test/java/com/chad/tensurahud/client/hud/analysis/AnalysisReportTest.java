/*
 * Checks that AnalysisReport.from turns positioned text lines into a title and label/value rows.
 * An entity report splits each line on its first colon, including the full-width one, and keeps
 * draw order. A block report pairs a label with the arrow line after it. A report with no title
 * line counts as empty.
 */
package com.chad.tensurahud.client.hud.analysis;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class AnalysisReportTest {
    /**
     * Each colour is 0xFFFFFF plus the order, so a row's colour shows which source line it came
     * from.
     */
    private static AnalysisReport.Line line(String text, float y, int order) {
        return new AnalysisReport.Line(text, y, 0xFFFFFF + order, order);
    }

    @Test
    void entityLinesSplitOnTheFirstColonInDrawOrder() {
        // The lines are given out of order. Rows come out sorted by order, not by y. The blank
        // line is dropped, and "Hostile" has no colon, so it becomes a row with an empty value.
        AnalysisReport report = AnalysisReport.from(false, List.of(
                line("\u00a76Goblin", 5, 0), line("EP: 1,200", 40, 2), line("Race\uff1aGoblin", 30, 1),
                line("  ", 50, 3), line("Hostile", 40, 4)));
        assertEquals("Goblin", report.title());
        assertEquals(List.of(new AnalysisReport.Row("Race", "Goblin", 0xFFFFFF + 1),
                new AnalysisReport.Row("EP", "1,200", 0xFFFFFF + 2),
                new AnalysisReport.Row("Hostile", "", 0xFFFFFF + 4)), report.rows());
    }

    @Test
    void blockLinesPairWithTheirArrowValue() {
        // The row takes the arrow line's colour (order 2), not the label's.
        AnalysisReport report = AnalysisReport.from(true, List.of(
                line("Ore", 2, 0), line("Hardness:", 30, 1), line("\u2192 3.0", 40, 2)));
        assertEquals(List.of(new AnalysisReport.Row("Hardness", "3.0", 0xFFFFFF + 2)), report.rows());
    }

    @Test
    void noTitleMeansNothingToShow() {
        assertTrue(AnalysisReport.from(false, List.of(line("EP: 3", 40, 0))).empty());
        assertEquals(192 + 3 * 15, new AnalysisReport("t", false,
                java.util.Collections.nCopies(10, new AnalysisReport.Row("a", "b", 0))).height());
    }
}
