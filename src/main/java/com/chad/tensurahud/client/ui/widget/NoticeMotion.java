package com.chad.tensurahud.client.ui.widget;

/** Pure timing model for the system-window notice sequence. */
public final class NoticeMotion {
    /** Time at which characters begin typing. */
    public static final float TYPE_START = .72f;
    /** Centre of the single lock pulse. */
    public static final float LOCK = 1.02f;
    /** Time the output stays readable after entry before it exits. */
    public static final float HOLD = 2.60f;
    /** Dissolve time at which the window has fully faded. */
    public static final float OUT = .86f;

    private NoticeMotion() {}

    public record State(float alpha, float rail, float header, float body, float surface,
            float seal, float sealScale, float lock, float typed, float exit, float fold) {}

    public static float clamp(float value) { return Math.max(0f, Math.min(1f, value)); }

    public static float smooth(float value, float start, float end) {
        float x = clamp((value - start) / (end - start));
        // Smoothstep (3x² − 2x³): 0 before start, 1 after end, with zero slope at both ends.
        return x * x * (3f - 2f * x);
    }

    /**
     * Cubic ease-out: fast at first, settling at 1.
     */
    public static float out(float value) { return 1f - (float) Math.pow(1f - clamp(value), 3d); }

    /** 24ms per glyph, clamped between 0.3s and 1.2s. */
    public static float typeDuration(int length) {
        // For example, 20 glyphs give 0.48 s, 5 glyphs are raised to 0.30 s, and 60 glyphs are
        // capped at 1.20 s.
        return Math.min(1.20f, Math.max(.30f, length * .024f));
    }

    /** Entry duration: typing start plus typing time, at least 1.3s. */
    public static float entry(int skillLength) { return Math.max(1.30f, TYPE_START + typeDuration(skillLength) + .08f); }

    /** Exit starts after the entry (or a longer input hold) plus the hold time. */
    public static float skillExit(int length, float inputHeld) { return Math.max(entry(length), inputHeld) + HOLD; }

    /** Eased line scroll, capped at the last scroll position. */
    public static float scroll(float seconds, int rows, int visible, int msPerRow) {
        int maxScroll = Math.max(0, rows - visible);
        // Returns 0 when every row fits or the rate is not positive.
        if (maxScroll == 0 || msPerRow <= 0) return 0f;
        float rawRows = Math.max(0f, seconds) * 1000f / msPerRow;
        int whole = (int) rawRows;
        if (whole >= maxScroll) return maxScroll;
        // Each row stays still for the first 55% of its interval, then eases over the rest. With
        // msPerRow 500 at 1.3 s, rawRows is 2.6 and the result is about 2.03.
        return whole + smooth(rawRows - whole, .55f, 1f);
    }

    public static State at(float seconds, float exitStart, int skillLength, boolean reduced) {
        // Reduced motion shows every layer in full, with no lock pulse and no exit.
        if (reduced) return new State(1,1,1,1,1,1,1,0,1,0,0);
        // Dissolve stays 0 until exitStart, so every fade-out factor is 1 during entry.
        float dissolve = Math.max(0f, seconds - exitStart);
        // During entry there is one full pulse centred on LOCK. After exit starts, a weaker pulse
        // peaking at 0.48 comes 0.64 s into the dissolve.
        float lockGaussian = seconds < exitStart
                ? (float) Math.exp(-Math.pow((seconds - LOCK) / .095f, 2))
                : (float) Math.exp(-Math.pow((dissolve - .64f) / .075f, 2)) * .48f;
        // Each channel is its fade-in by seconds times its fade-out by dissolve. Body leaves
        // first, and alpha is last to reach 0, at 0.86 (OUT).
        return new State(
                smooth(seconds, 0f, .16f) * (1f - smooth(dissolve, .73f, OUT)),
                out((seconds - .14f) / .55f) * (1f - smooth(dissolve, .16f, .64f)),
                smooth(seconds, .31f, .65f) * (1f - smooth(dissolve, .04f, .29f)),
                smooth(seconds, .61f, .86f) * (1f - smooth(dissolve, 0f, .27f)),
                smooth(seconds, .25f, .79f) * (1f - smooth(dissolve, .12f, .49f)),
                smooth(seconds, .05f, .31f) * (1f - smooth(dissolve, .66f, .85f)),
                (.62f + .38f * out(seconds / .48f)) * (1f - .88f * smooth(dissolve, .46f, .82f)),
                lockGaussian,
                clamp((seconds - TYPE_START) / typeDuration(skillLength)),
                dissolve,
                smooth(dissolve, .16f, .72f)
        );
    }
}
