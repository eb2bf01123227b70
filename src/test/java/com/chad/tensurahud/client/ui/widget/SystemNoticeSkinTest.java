package com.chad.tensurahud.client.ui.widget;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SystemNoticeSkinTest {
    @Test
    void groupsFadeOverOneGroupAtTheWindowEdges() {
        assertEquals(1f, SystemNoticeSkin.visibility(1, 0, 2));      // inside the window
        assertEquals(0f, SystemNoticeSkin.visibility(2, 0, 2));      // just below it
        assertEquals(0.25f, SystemNoticeSkin.visibility(0, 0.75f, 2), 1e-6);  // scrolling out at the top
        assertEquals(0.75f, SystemNoticeSkin.visibility(2, 0.75f, 2), 1e-6);  // scrolling in at the bottom
    }
}
