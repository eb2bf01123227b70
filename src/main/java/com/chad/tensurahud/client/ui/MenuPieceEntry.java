package com.chad.tensurahud.client.ui;

/**
 * Staggered entry animation for the menu pieces. Each piece (title, panel, ring, buttons) starts
 * after its own small delay and eases out over the rest of the {@value #DURATION_MS} ms span.
 */
public final class MenuPieceEntry {
    /** Length of the whole entry animation in milliseconds. */
    public static final long DURATION_MS = 760;

    /** One piece's frame: linear progress plus the eased value used for both scale and alpha. */
    public record Part(float progress, float scale, float alpha) {}

    public record Frame(Part title, Part panel, Part ring, Part buttons) {}

    private MenuPieceEntry() {}

    public static Frame since(long openedAt) {
        return at(Motion.progress(openedAt, DURATION_MS));
    }

    /** {@code p} is the linear entry progress in [0,1]; each part eases once past its delay. */
    public static Frame at(float p) {
        // Delays are fractions of the whole span. For example, buttons start at 0.12 × 760 ≈ 91
        // ms.
        return new Frame(part(p, 0.00f), part(p, 0.025f), part(p, 0.06f), part(p, 0.12f));
    }

    private static Part part(float p, float delay) {
        // Maps [delay, 1] onto [0, 1], so every part still finishes exactly at p=1. For example,
        // p=0.56 with delay 0.12 gives 0.5.
        float linear = Motion.clamp01((p - delay) / (1f - delay));
        float eased = Motion.out(linear);
        return new Part(linear, eased, eased);
    }

    /** Interpolates from {@code underside} to {@code home} by the part's eased value. */
    public static float position(float underside, float home, Part part) {
        // Motion.out is clamped, so the result stays between underside and home.
        return underside + (home - underside) * part.scale();
    }

    /** Inner pie radius: grows to {@code mid} with the title, then on to {@code overshoot} with the buttons. */
    public static float pieInner(float overshoot, float mid, Frame frame) {
        // Reaches mid when the title is done and overshoot once the buttons are done.
        return mid * frame.title().scale() + (overshoot - mid) * frame.buttons().scale();
    }

    public static float pieOuter(float overshoot, float home, float mid, Frame frame) {
        // At the end the terms cancel to exactly home. The inner radius ends at overshoot instead.
        return pieInner(overshoot, mid, frame) + (home - overshoot) * frame.buttons().scale();
    }

    /** Input is accepted only once the entry has fully finished. */
    public static boolean interactive(float p) {
        return p >= 1f;
    }
}
