package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.model.HudModel;

/** Per-element animation state + easing for the HUD. {@link #update} advances
 *  state from a {@link HudModel} and {@code now}; the bar/icon/toast modules read
 *  it.
 *
 *  <p>Every animation lands on its REST VALUE once {@code reduced} flips on, so
 *  enabling reduced-motion mid-fade never strands an intermediate frame on screen. */
public final class TempestAnim {

    public static final TempestAnim INSTANCE = new TempestAnim();

    /**
     * A ghost holds for 400 ms, then drains for 300 ms, so one ghost lasts 700 ms after its last
     * loss.
     */
    public static final long GHOST_HOLD_MS = 400, GHOST_DRAIN_MS = 300;
    public static final long SHP_FLASH_MS = 100, MOTES_MS = 500;
    public static final long LEVEL_FLASH_MS = 150, LEVEL_TIP_MS = 300;
    public static final long SQUASH_MS = 160;
    public static final long FADE_OUT_MS = 80, FADE_IN_MS = 120;
    public static final long STAGGER_MS = 15;
    /**
     * The full toast span is 100 + 1800 + 300 = 2200 ms.
     */
    public static final long TOAST_IN_MS = 100, TOAST_HOLD_MS = 1800, TOAST_OUT_MS = 300;

    /** Device-independent exponential tween. {@code tau} is the time constant in ms. */
    public static final class Follower {
        private final float tau;
        private float value = Float.NaN;
        private long last;

        public Follower(float tau) { this.tau = tau; }

        public float update(float target, long now, boolean reduced) {
            // The first sample after construction or reset, and every reduced-motion frame, snaps
            // straight to the target.
            if (Float.isNaN(value) || reduced) { value = target; }
            else {
                // Step capped at 250 ms so a frame hitch never lets the tween lag far behind.
                float dt = Math.max(0, Math.min(250L, now - last));
                // Each step closes 1 - e^(-dt/tau) of the gap. For the HP follower (tau 120) at 16
                // ms that is about 12.5 %; at dt = tau it is about 63 %.
                value += (target - value) * (1f - (float) Math.exp(-dt / tau));
                // Without this snap the value would approach the target forever and never equal
                // it.
                if (Math.abs(target - value) < 1e-4f) value = target;
            }
            last = now;
            return value;
        }

        /**
         * Reads as 0 until the first update.
         */
        public float value() { return Float.isNaN(value) ? 0f : value; }
        public void reset() { value = Float.NaN; }
    }

    public static final class Ghost {
        private boolean active;
        private float from;
        private long start;
        private float prevTarget = Float.NaN;

        public void update(float target, long now, boolean reduced) {
            // Only a drop of more than 1e-4 starts or re-arms the ghost, and the first sample
            // never does. Gains only move prevTarget.
            if (!Float.isNaN(prevTarget) && target < prevTarget - 1e-4f && !reduced) {
                // A loss while a drain is riding out HOLDS AT THE CURRENT TOP (the
                // drawn fill), not at the batch start. Rebasing on the old batch
                // start would rewind the ghost upward when the value regenerates
                // between hits.
                float top = active ? Math.max(top(now, prevTarget), prevTarget) : prevTarget;
                active = true;
                from = top;
                start = now;
            }
            prevTarget = target;
            // Ends 700 ms after the latest loss, or at once under reduced motion.
            if (active && (now - start >= GHOST_HOLD_MS + GHOST_DRAIN_MS || reduced)) {
                active = false;
            }
        }

        public boolean active() { return active; }

        /** Where the trailing edge sits right now (eased back down to {@code target}). */
        public float top(long now, float target) {
            if (!active) return target;
            long age = now - start;
            if (age <= GHOST_HOLD_MS) return from;
            float t = Math.min(1f, (age - GHOST_HOLD_MS) / (float) GHOST_DRAIN_MS);
            // At age 550 ms, t = 0.5, so eased = 1 - 0.125 = 0.875 and the edge is 87.5 % of the
            // way down.
            float eased = 1f - t; eased = 1f - eased * eased * eased; // ease-out cube
            return from + (target - from) * eased;
        }

        /** Sliver alpha: full through the hold, fading through the drain. */
        public float alpha(long now) {
            if (active) {
                long age = now - start;
                if (age <= GHOST_HOLD_MS) return 1f;
                // At age 550 ms this gives 1 - 150/300 = 0.5.
                return Math.max(0f, 1f - (age - (float) GHOST_HOLD_MS) / GHOST_DRAIN_MS);
            }
            return 0f;
        }

        /**
         * Clearing prevTarget stops the first sample after a reset from counting as a loss.
         */
        public void reset() { active = false; prevTarget = Float.NaN; }
    }

    // ------------------------------------------------------- follower state --
    public final Follower hp = new Follower(120f);
    public final Follower shp = new Follower(200f);
    public final Follower mp = new Follower(150f);
    public final Follower ap = new Follower(150f);
    public final Ghost hpGhost = new Ghost();
    public final Ghost mpGhost = new Ghost();
    public final Ghost apGhost = new Ghost();

    // ------------------------------------------------- discrete-event state --
    private float lastShp = Float.NaN;
    private double lastHp = Double.NaN;
    private int lastLevel = -1, lastPreset = -1;
    private long shpFlashAt = Long.MIN_VALUE, motesAt = Long.MIN_VALUE;
    private long levelAt = Long.MIN_VALUE, presetAt = Long.MIN_VALUE;
    private int toastPreset = -1;

    private long now;

    // ------------------------------------------------------- preset reveal --
    /** Reduced-motion flag of the last {@link #update}. */
    public boolean reduced;

    /** Drive once per frame. {@code toastPreset} = the index whose NAME the toast
     *  should show; a change from the previous frame's index starts the preset
     *  reveal. */
    public void update(HudModel m, int toastPreset, long now, boolean reduced) {
        this.now = now;
        this.reduced = reduced;
        hp.update(m.hpFrac, now, reduced);
        shp.update(m.shpFrac, now, reduced);
        mp.update(m.magiculeFrac, now, reduced);
        ap.update(m.auraFrac, now, reduced);
        hpGhost.update(m.hpFrac, now, reduced);
        mpGhost.update(m.magiculeFrac, now, reduced);
        apGhost.update(m.auraFrac, now, reduced);

        if (!Float.isNaN(lastShp) && m.shpFrac < lastShp - 1e-4f && !reduced) shpFlashAt = now;
        lastShp = m.shpFrac;

        // HP is compared in absolute units, so any gain above 0.001 counts. A zero maxHp never
        // starts motes.
        if (!Double.isNaN(lastHp) && m.hp > lastHp + 0.001 && m.maxHp > 0 && !reduced) motesAt = now;
        lastHp = m.hp;

        if (lastLevel >= 0 && m.xpLevel > lastLevel && !reduced) levelAt = now;
        lastLevel = m.xpLevel;

        // This is not gated on reduced, so the toast still appears under reduced motion. Only a
        // change after a recorded preset counts.
        if (lastPreset >= 0 && toastPreset != lastPreset) {
            presetAt = now;
            this.toastPreset = toastPreset;
        }
        lastPreset = toastPreset;
    }

    public void reset() {
        hp.reset(); shp.reset(); mp.reset(); ap.reset();
        hpGhost.reset(); mpGhost.reset(); apGhost.reset();
        lastShp = Float.NaN; lastHp = Double.NaN; lastLevel = -1; lastPreset = -1;
        presetAt = shpFlashAt = motesAt = levelAt = Long.MIN_VALUE;
        toastPreset = -1;
    }

    // ------------------------------------------------------------- queries --
    public long now() { return now; }

    /** 1→0 over {@link #SHP_FLASH_MS} after an SHP hit. */
    public float shpFlash() { return fade(shpFlashAt, SHP_FLASH_MS); }

    /** 0→1 over {@link #MOTES_MS} after an HP gain (negative = inactive). */
    public float motes() { return shot(motesAt, MOTES_MS); }

    public float levelFlash() { return fade(levelAt, LEVEL_FLASH_MS); }

    public float levelTip() { return shot(levelAt, LEVEL_TIP_MS); }

    /** Squash at the preset-change instant: dips 1→0→1 over {@link #SQUASH_MS},
     *  1 while no change is animating. */
    public float squash() {
        float t = shot(presetAt, SQUASH_MS);
        // t = 0.25 gives 0.5, t = 0.5 gives 0, and it returns to 1 at t = 1.
        return t < 0f ? 1f : Math.abs(1f - 2f * t);
    }

    /** Staggered icon swap: 80 ms out, swap, 120 ms in, 15 ms between icons. */
    public float iconAlpha(int index) {
        // The sentinel check must come before the subtraction, because now - Long.MIN_VALUE would
        // overflow.
        if (presetAt == Long.MIN_VALUE || reduced) return 1f;
        // Icon 3 starts 45 ms after the change. At 40 ms into its own window its alpha is 0.5.
        long t = now - presetAt - STAGGER_MS * index;
        if (t < 0) return 1f;
        if (t < FADE_OUT_MS) return 1f - t / (float) FADE_OUT_MS;
        if (t < FADE_OUT_MS + FADE_IN_MS) return (t - FADE_OUT_MS) / (float) FADE_IN_MS;
        return 1f;
    }

    /** Toast alpha: 0→1 in {@link #TOAST_IN_MS}, hold {@link #TOAST_HOLD_MS},
     *  1→0 over {@link #TOAST_OUT_MS} (2200 ms total). Under reduced motion:
     *  fully visible for the whole span — no fade. */
    public float toast() {
        if (presetAt == Long.MIN_VALUE) return 0f;
        long t = now - presetAt;
        // Outside 0..2200 ms the toast is hidden, even under reduced motion.
        if (t < 0 || t > TOAST_IN_MS + TOAST_HOLD_MS + TOAST_OUT_MS) return 0f;
        if (reduced) return 1f;
        if (t < TOAST_IN_MS) return t / (float) TOAST_IN_MS;
        if (t < TOAST_IN_MS + TOAST_HOLD_MS) return 1f;
        // At t = 2050 this gives 1 - 150/300 = 0.5.
        return 1f - (t - TOAST_IN_MS - TOAST_HOLD_MS) / (float) TOAST_OUT_MS;
    }

    /**
     * Under reduced motion the change reads as never happened.
     */
    public long presetChangedAt() { return reduced ? Long.MIN_VALUE : presetAt; }

    public int toastPreset() { return toastPreset; }

    /** Debug hook: start the preset reveal at {@code now} for {@code toastPreset}. */
    public void debugPresetChange(int toastPreset, long now) {
        // lastPreset is left alone, so the next update's change detection is unaffected.
        this.presetAt = now;
        this.toastPreset = toastPreset;
    }

    private float fade(long at, long dur) {
        // This guard must run before now - at to avoid overflow on the sentinel.
        if (at == Long.MIN_VALUE || reduced) return 0f;
        long t = now - at;
        return t < 0 || t >= dur ? 0f : 1f - t / (float) dur;
    }

    /** 0→1 progress of a one-shot event (negative = inactive). */
    private float shot(long at, long dur) {
        if (at == Long.MIN_VALUE || reduced) return -1f;
        long t = now - at;
        // This returns -1 once t reaches dur, so callers test for a negative value rather than for
        // 1.
        return t < 0 || t >= dur ? -1f : t / (float) dur;
    }

}
