package com.chad.tensurahud.client.ui;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class VectorMaskTest {
    private static VectorMask.Path square(float x0, float y0, float x1, float y1) {
        return new VectorMask.Path().moveTo(x0, y0).lineTo(x1, y0).lineTo(x1, y1).lineTo(x0, y1).close();
    }

    @Test
    void fillCoversPixelsByArea() {
        VectorMask m = new VectorMask(10, 10);
        m.fill(square(2.5f, 2, 7, 7), 0.8f);
        assertEquals(0.8f, m.at(4, 4), 0.01f);
        assertEquals(0.4f, m.at(2, 4), 0.02f);   // half the pixel lies inside
        assertEquals(0f, m.at(8, 4));
        // An open run is filled as if closed: the triangle under the diagonal.
        VectorMask open = new VectorMask(10, 10);
        open.fill(new VectorMask.Path().moveTo(0, 0).lineTo(10, 10).lineTo(0, 10), 1);
        assertEquals(1f, open.at(1, 8), 0.01f);
        assertEquals(0f, open.at(8, 1));
    }

    @Test
    void layersKeepTheStrongerCoverageAndAlphaIsLive() {
        VectorMask m = new VectorMask(12, 12);
        m.fill(square(2, 2, 10, 10), 1);
        m.stroke(new VectorMask.Path().moveTo(0, 6.5f).lineTo(12, 6.5f), 1, 0.3f);
        assertEquals(1f, m.at(5, 6), 0.01f);     // the weaker stroke does not dim the fill
        assertEquals(0.3f, m.at(0, 6), 0.01f);   // ... but shows where it is alone
        assertEquals(0f, m.at(0, 5));             // a stroke is only its width
        m.alpha()[0] = 0.7f;
        assertEquals(0.7f, m.at(0, 0));
    }

    @Test
    void glowFadesAwayFromTheLinesAndLeavesTheMiddle() {
        VectorMask m = new VectorMask(40, 40);
        m.glow(square(8, 8, 32, 32), 4, 1);
        assertTrue(m.at(20, 7) > m.at(20, 5) && m.at(20, 5) > m.at(20, 3), "falls off outward");
        assertTrue(m.at(20, 7) > 0.3f);
        assertEquals(0f, m.at(20, 20), 0.01f);
    }
}
