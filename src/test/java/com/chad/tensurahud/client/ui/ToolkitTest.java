/*
 * Checks two helpers. UiFonts families pick the nearest authored font page for a size.
 * Fmt.shortNum shortens large numbers to three significant digits by truncation, not rounding.
 */
package com.chad.tensurahud.client.ui;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ToolkitTest {
    @Test
    void familiesPickTheNearestAuthoredPage() {
        // 12.2 resolves to heading_l and 15.3 to heading_xl16 within the DISPLAY family.
        assertEquals("heading_l", UiFonts.Family.DISPLAY.nearest(12.2f).getPath());
        assertEquals("heading_xl16", UiFonts.Family.DISPLAY.nearest(15.3f).getPath());
        assertEquals("sans_9", UiFonts.Family.SANS.nearest(9.5f).getPath());
    }

    @Test
    void bigNumbersKeepThreeSignificantDigitsTruncated() {
        // 1,249,999 gives 1.24M and 999,999 stays 999K rather than rounding up. Below the
        // shortening range 9,999 keeps its grouping comma, and NaN gives "?".
        assertEquals("12.3K", Fmt.shortNum(12_399));
        assertEquals("1.24M", Fmt.shortNum(1_249_999));
        assertEquals("999K", Fmt.shortNum(999_999));
        assertEquals("9,999", Fmt.shortNum(9_999));
        assertEquals("?", Fmt.shortNum(Double.NaN));
    }
}
