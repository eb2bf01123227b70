package com.chad.tensurahud.client.ui;

import net.minecraft.Util;

/**
 * Reduced-motion aware easing curves plus two small stateful value types (exponential approach
 * and target tweening). Time is wall-clock {@link Util#getMillis()}.
 *
 * <p>When {@link Ui#reducedMotion()} is set, progress values jump to their end state, looping
 * values return a static value and waves such as {@link #shake} are flat.
 */
public final class Motion {
    private Motion() {}

    public static long now() { return Util.getMillis(); }

    public static boolean reduced() { return Ui.reducedMotion(); }

    /**
     * A NaN input passes through unchanged.
     */
    public static float clamp01(float v) { return v < 0f ? 0f : (v > 1f ? 1f : v); }

    /** Ease-out cubic: {@code 1-(1-t)^3}. */
    public static float out(float t) { t = clamp01(t); float u = 1f - t; return 1f - u * u * u; }

    /** Ease-in-out cosine: {@code 0.5-0.5cos(pi t)}. */
    public static float io(float t) { return (float) (0.5 - 0.5 * Math.cos(Math.PI * clamp01(t))); }

    public static float lerp(float a, float b, float t) { return a + (b - a) * t; }

    /**
     * Linear 0..1 over {@code dur} from {@code start}; {@code 1} under reduced motion, for a
     * non-positive {@code dur} or a {@link Long#MIN_VALUE} start.
     */
    public static float progress(long start, long dur) {
        // Long.MIN_VALUE serves as the "not started" marker that Tween uses.
        if (reduced() || dur <= 0 || start == Long.MIN_VALUE) return 1f;
        return clamp01((float) (now() - start) / dur);
    }

    /** In/hold/out envelope 0..1..0 over {@code [start, start+in+hold+out]}; full when reduced. */
    public static float envelope(long start, long in, long hold, long out) {
        long t = now() - start;
        // Outside the window the result is 0 even under reduced motion.
        if (t < 0 || t > in + hold + out) return 0f;
        if (reduced()) return 1f;
        // t < in here with t >= 0, so in is positive.
        if (t < in) return out((float) t / in);
        if (t < in + hold) return 1f;
        return 1f - io((float) (t - in - hold) / out);
    }

    /** Reveal {@code total} items over {@code dur} ms from {@code start}, interval capped. */
    public static int typed(long start, int total, int maxInterval, int dur) {
        if (reduced() || total <= 0) return Math.max(0, total);
        long t = now() - start;
        if (t >= dur) return total;
        // The integer interval per item is capped at maxInterval and is at least 1. For example,
        // dur 1000 over 20 items gives 50, and a cap of 30 finishes by 600 ms.
        int interval = Math.min(maxInterval, Math.max(1, dur / Math.max(1, total)));
        // A start in the future gives 0.
        return (int) Math.min(total, Math.max(0, t / interval));
    }

    /** Damped shake of amplitude {@code peak} over {@code dur}. Reduced → 0. */
    public static float shake(long start, long dur, float peak, int cycles) {
        long t = now() - start;
        if (reduced() || t < 0 || t >= dur) return 0f;
        float prog = (float) t / dur;
        // Amplitude decays linearly to 70% of peak by the end.
        return (float) (Math.sin(prog * cycles * 2f * Math.PI) * peak * (1f - prog * 0.3f));
    }

    /** Cosine pulse 0..1..0 per {@code period} ms. Reduced → {@code reducedValue}. */
    public static float pulse(long period, float reducedValue) {
        if (reduced()) return reducedValue;
        // Assumes a positive period.
        return (float) (0.5 - 0.5 * Math.cos(2.0 * Math.PI * ((double) (now() % period) / period)));
    }

    /** Pulse between {@code a} and {@code b}. Reduced → {@code b}. */
    public static float pulse(long period, float a, float b) {
        return lerp(a, b, pulse(period, 1f));
    }

    /** Blink on/off each {@code period}. Reduced keeps it on. */
    public static boolean blink(long period) { return reduced() || (now() / period) % 2 == 0; }

    /** Double beat 0..1..0 restarting each {@code period}. Reduced → steady 1. */
    public static float heartbeat(long period) {
        if (reduced()) return 1f;
        long t = now() % period;
        // Two 260 ms beats starting 120 ms apart overlap, and the larger one wins. A period over
        // 380 leaves a rest.
        return Math.max(beat(t, 0), beat(t, 120));
    }

    private static float beat(long t, long start) {
        long local = t - start;
        if (local < 0 || local > 260) return 0f;
        return (float) Math.sin(Math.PI * local / 260.0);
    }

    /**
     * Sweep position 0..1 lit for {@code window} ms once per {@code period}, shifted by
     * {@code offset}; {@code -1} outside the window and under reduced motion.
     */
    public static float sweep(long period, long window, long offset) {
        if (reduced()) return -1f;
        // floorMod keeps t non-negative even when offset is ahead of now.
        long t = Math.floorMod(now() - offset, period);
        return t < window ? (float) t / window : -1f;
    }

    /** Endless rotation 0..360 per {@code period}. Reduced → static 0. */
    public static float rotation(long period) {
        if (reduced()) return 0f;
        // For example, period 4000 with 1000 ms elapsed gives 90 degrees.
        return (now() % period) * 360f / period;
    }

    /** Marching-ants phase 0..1 per {@code period}. Reduced → static 0. */
    public static float march(long period) { return reduced() ? 0f : (float) (now() % period) / period; }

    /** Continuous seconds for slow drifting noise. Reduced → frozen 0. */
    public static float seconds() { return reduced() ? 0f : (now() % 3_600_000L) / 1000f; }

    // STATEFUL TYPES

    /** Eased tween toward a target; {@link #to} restarts only on change. */
    public static final class Tween {
        private float from;
        private float to;
        /**
         * Long.MIN_VALUE means settled, and value() then returns to directly.
         */
        private long start = Long.MIN_VALUE;
        private final long dur;

        public Tween(float initial, long dur) { this.from = initial; this.to = initial; this.dur = dur; }

        public void to(float target) {
            // Exact float comparison. A retarget mid-flight restarts from the current eased value,
            // so there is no jump.
            if (target != to) { from = value(); to = target; start = now(); }
        }

        public void snap(float v) { to = v; from = v; start = Long.MIN_VALUE; }

        public float value() {
            if (start == Long.MIN_VALUE) return to;
            // Under reduced motion progress is 1, so the value jumps straight to the target.
            return lerp(from, to, out(progress(start, dur)));
        }

        public boolean running() { return start != Long.MIN_VALUE && progress(start, dur) < 1f; }
    }

    /**
     * Exponential approach toward a target: {@code 1-exp(-dt/tau)} per update. Frame-rate
     * independent; dt is clamped to 250 ms.
     */
    public static final class Exp {
        private final float tauMs;
        /**
         * NaN means never updated. The first update adopts the target directly.
         */
        private float value = Float.NaN;
        private long last;

        public Exp(float tauMs) { this.tauMs = tauMs; }

        public float update(float target) {
            long t = now();
            if (Float.isNaN(value) || reduced()) { value = target; last = t; return value; }
            // Clamped to 0..250 ms so a pause or a backward clock cannot overshoot or reverse. For
            // example, tau 100 with dt 16 moves about 14.8% of the gap.
            float dt = Math.max(0, Math.min(250, t - last));
            value += (target - value) * (1f - (float) Math.exp(-dt / tauMs));
            // Settles exactly on the target instead of approaching it forever.
            if (Math.abs(target - value) < 1e-4f) value = target;
            last = t;
            return value;
        }

        public float value() { return Float.isNaN(value) ? 0f : value; }

        /**
         * Resets last so the next dt is measured from the snap.
         */
        public void snap(float v) { value = v; last = now(); }
    }
}
