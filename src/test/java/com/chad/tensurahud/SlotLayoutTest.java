/*
 * Checks SlotLayout's two-way mapping between bar positions and slot indices, which skips reserved
 * indices, and also which indices may be written and each bar position's default key.
 */
package com.chad.tensurahud;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SlotLayoutTest {
    @Test
    void barSkipsTheReservedIndicesBothWays() {
        for (int ui = 0; ui < SlotLayout.UI_SLOTS; ui++) {
            int index = SlotLayout.uiToIndex(ui);
            assertFalse(SlotLayout.isReserved(index));
            assertEquals(ui, SlotLayout.indexToUi(index));
        }
        // Position 3 lands on index 6, past the skipped index 4. Input with no counterpart gives
        // -1 in either direction.
        assertEquals(6, SlotLayout.uiToIndex(3));
        assertEquals(-1, SlotLayout.uiToIndex(8));
        assertEquals(-1, SlotLayout.indexToUi(4));
        assertFalse(SlotLayout.isBarIndex(5));
        assertTrue(SlotLayout.isNewIndex(10));
        assertFalse(SlotLayout.isNewIndex(5));
    }

    @Test
    void reservedIndicesAreWritableOnlyWhenNotExcluded() {
        // With the flag set, index 4 is not writable. Index 11 is refused either way.
        assertFalse(SlotLayout.isWritableIndex(4, true));
        assertTrue(SlotLayout.isWritableIndex(4, false));
        assertFalse(SlotLayout.isWritableIndex(11, false));
    }

    @Test
    void defaultKeysFollowTheBar() {
        assertEquals("key.keyboard.z", SlotLayout.defaultKeyName(0));
        assertEquals("key.mouse.4", SlotLayout.defaultKeyName(3));
        assertEquals("key.keyboard.u", SlotLayout.defaultKeyName(5));
        assertEquals("key.keyboard.f9", SlotLayout.defaultKeyName(7));
        // A position past the bar has no default key, so the name is null.
        assertNull(SlotLayout.defaultKeyName(8));
    }
}
