package com.chad.tensurahud.client.layout;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RectTest {
    @Test
    void insetsShrinkAndNegativeInsetsGrow() {
        Rect r = new Rect(10, 20, 100, 50);
        assertEquals(new Rect(4, 14, 112, 62), r.inset(-6));
        assertEquals(new Rect(2, 12, 116, 84), r.inset(-8, -8, -8, -26));
    }

    @Test
    void noAreaIsEmpty() {
        assertTrue(Rect.EMPTY.isEmpty());
        assertTrue(new Rect(5, 5, 10, 0).isEmpty());
        assertTrue(new Rect(5, 5, 10, 20).inset(6).isEmpty());
        assertFalse(new Rect(-5, -5, 1, 1).isEmpty());
    }

    @Test
    void sizeClassFollowsHudTierAndAShortWindowCountsNarrower() {
        assertEquals(SizeClass.L, SizeClass.of(960, 540));
        assertEquals(SizeClass.M, SizeClass.of(1000, 400));
        assertEquals(SizeClass.S, SizeClass.of(639, 1000));
        assertEquals(SizeClass.XS, SizeClass.of(427, 240));
    }
}
