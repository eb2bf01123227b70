package com.chad.tensurahud.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Orders batched GUI drawing against draws that go straight to the screen. Fills, text and the
 * shapes of {@link Draw} wait in the gui buffers until a flush; blits do not wait.
 */
public final class SpriteBatch {
    private SpriteBatch() {}

    /** Draws what is batched now, so an immediate blit that follows lands on top of it. */
    public static void flushForImmediate(GuiGraphics g) {
        g.flush();
    }

    /** Runs {@code draw} as one batch (text no longer flushes per string), drawn after what came before it. */
    public static void managed(GuiGraphics g, Runnable draw) {
        g.drawManaged(draw);
    }
}
