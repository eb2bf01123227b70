package com.chad.tensurahud.client.hud.anim;

/**
 * Smoothed follower with a one-shot delayed loss ghost.
 *
 * <p>Rises smoothly toward increasing values; on a decrease, freezes a ghost segment at the
 * old top and drains it: hold, then quadratic ease.
 */
public final class DrainAnimator {

    public static final long GHOST_HOLD_MS = 100;
    public static final long GHOST_FADE_MS = 500;

    /** Rise-smoothing rate (1/s). */
    static final float RISE_RATE = 9f;

    private static final float EPS = 1e-4f;

    private boolean started;
    private float shown;
    private long lastMs;

    private boolean ghost;
    private float ghostFrom;
    private long ghostStart;

    public void update(float target, long millis) {
        target = clamp01(target);
        if (!started) {
            started = true;
            shown = target;
            lastMs = millis;
            return;
        }
        // dt is clamped to 0..0.25 s, so a stalled frame or a clock going backwards cannot
        // overshoot the rise.
        float dt = Math.max(0f, Math.min(0.25f, (millis - lastMs) / 1000f));
        lastMs = millis;

        if (target < shown - EPS) {
            // A loss during a live ghost starts from the higher of the current ghost top and
            // shown. Stacked hits therefore keep the ghost at the highest visible level.
            float top = ghost ? Math.max(ghostTop(millis), shown) : shown;
            ghost = true;
            ghostFrom = top;
            ghostStart = millis;
            // Losses apply instantly to shown; only the ghost segment animates.
            shown = target;
        } else if (target > shown + EPS) {
            // Frame-rate-independent smoothing: at a rate of 9 per second, a 1/60 s frame closes
            // about 14% of the remaining gap.
            float alpha = 1f - (float) Math.exp(-RISE_RATE * dt);
            shown += (target - shown) * alpha;
            // Snapping once within 0.002 lets the rise actually finish.
            if (target - shown < 0.002f) shown = target;
        } else {
            shown = target;
        }

        // The ghost ends after 600 ms in total, or earlier once shown rises up to meet it.
        if (ghost && (millis - ghostStart >= GHOST_HOLD_MS + GHOST_FADE_MS
                || ghostTop(millis) <= shown + EPS)) {
            ghost = false;
        }
    }

    public float shown() {
        return shown;
    }

    public boolean hasGhost() {
        return ghost;
    }

    /** Ghost segment top, 0..1. Equals {@link #shown()} when no ghost is active. */
    public float ghostTop(long millis) {
        if (!ghost) return shown;
        long t = millis - ghostStart;
        if (t <= GHOST_HOLD_MS) return ghostFrom;
        float k = Math.min(1f, (t - GHOST_HOLD_MS) / (float) GHOST_FADE_MS);
        // Quadratic ease: halfway through the fade, the ghost has covered a quarter of the drop.
        return ghostFrom + (shown - ghostFrom) * (k * k);
    }

    /** Ghost opacity: 1 through the hold, fading to 0 over the fade. */
    public float ghostAlpha(long millis) {
        if (!ghost) return 0f;
        long t = millis - ghostStart;
        if (t <= GHOST_HOLD_MS) return 1f;
        return Math.max(0f, 1f - (t - GHOST_HOLD_MS) / (float) GHOST_FADE_MS);
    }

    public void reset() {
        // After reset, the next update snaps straight to its target with no rise and no ghost.
        started = false;
        ghost = false;
    }

    static float clamp01(float v) {
        // NaN and negative values become 0, and values above 1 become 1.
        return Float.isNaN(v) || v < 0f ? 0f : Math.min(1f, v);
    }
}
