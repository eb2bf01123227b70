package com.chad.tensurahud.client.ui;

/**
 * Scoped smooth text: while {@link #run} runs, the mod's fonts come from the page rasterised nearest to the
 * screen's density and font textures filter smoothly (see FontScale and MixinScaledFontTexture).
 */
public final class SmoothText {
    private static boolean active;
    private static int oversample;

    private SmoothText() {}

    /** Runs {@code body} with text rasterised for {@code pixelsPerGuiUnit} texture pixels per GUI unit. */
    public static void run(float pixelsPerGuiUnit, Runnable body) {
        boolean wasActive = active;
        int wasOversample = oversample;
        active = true;
        // The page nearest the density: the base page is rasterised at 1, the _g2 and _g3 pages at 2 and 3.
        oversample = pixelsPerGuiUnit >= 2.5f ? 3 : pixelsPerGuiUnit >= 1.5f ? 2 : 0;
        try {
            body.run();
        } finally {
            active = wasActive;
            oversample = wasOversample;
        }
    }

    public static boolean active() {
        return active;
    }

    /** 0 for the base page, else 2 or 3 for the {@code _g2} or {@code _g3} page. */
    public static int oversample() {
        return oversample;
    }
}
