package com.chad.tensurahud.client.hud.model;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class HudFormatTest {
    @Test
    void compactKeepsThreeSignificantDigitsTruncated() {
        assertEquals("12.3K", HudFormat.compact(12_399));
        assertEquals("1.24M", HudFormat.compact(1_249_999));
        assertEquals("5.60B", HudFormat.compact(5_600_000_000d));
        assertEquals("999K", HudFormat.compact(999_999));          // truncated, not rounded up
        assertEquals("9,999", HudFormat.compact(9_999));          // whole below 10,000
        assertEquals("?", HudFormat.compact(Double.NaN));
    }
}
