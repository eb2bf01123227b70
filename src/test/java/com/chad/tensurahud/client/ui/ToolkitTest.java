package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.layout.Rect;

import java.util.concurrent.atomic.AtomicInteger;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ToolkitTest {
    @Test
    void clipsAreMappedThroughThePoseAndRoundedOutward() {
        Matrix4f pose = new Matrix4f().translate(10, 20, 0).scale(0.5f, 0.5f, 1);
        assertEquals(new Rect(10, 20, 21, 11), Draw.box(pose, 1, 1, 41, 21));
        // A mirrored pose still gives the box from its smaller corner.
        Matrix4f mirrored = new Matrix4f().scale(-0.5f, 0.5f, 1).translate(0, 40, 0);
        assertEquals(new Rect(-21, 20, 21, 11), Draw.box(mirrored, 1, 1, 41, 21));
    }

    @Test
    void ellipsizeKeepsWhatFitsAndCutsTheRestToAnEllipsis() {
        assertEquals("Ifrit", TextStyles.ellipsize("Ifrit", 5, String::length));
        assertEquals("Great…", TextStyles.ellipsize("Great Sage", 7, String::length));
        assertEquals("Great…", TextStyles.ellipsize("Great Sage", 6, String::length));
        assertEquals("G…", TextStyles.ellipsize("Great Sage", 0, String::length));
    }

    @Test
    void familiesPickTheNearestAuthoredPage() {
        assertEquals("heading_l", UiFonts.Family.DISPLAY.nearest(12.2f).getPath());
        assertEquals("heading_xl16", UiFonts.Family.DISPLAY.nearest(15.3f).getPath());
        assertEquals("sans_9", UiFonts.Family.SANS.nearest(9.5f).getPath());
    }

    @Test
    void smoothTextPicksThePageForTheDensityAndRestoresItAfterwards() {
        AtomicInteger seen = new AtomicInteger();
        SmoothText.run(3f, () -> SmoothText.run(1.6f, () -> seen.set(SmoothText.oversample())));
        assertEquals(2, seen.get());
        assertThrows(IllegalStateException.class, () -> SmoothText.run(1f, () -> {
            assertTrue(SmoothText.active());
            assertEquals(0, SmoothText.oversample());
            throw new IllegalStateException();
        }));
        assertFalse(SmoothText.active());
    }
}
