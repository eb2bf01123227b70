package com.chad.tensurahud.client.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keyed hover animation for immediate-mode widgets.
 *
 * <p>Screens redraw every frame, so without state a hover effect snaps on and
 * off. This smooths a 0-&gt;1 value toward the current hover state, keyed by the
 * widget's rect. Honors {@link Motion#reduced()} by snapping. States untouched
 * for two seconds are swept.
 */
public final class HoverFx {
    private HoverFx() {}

    private static final class State {
        float value;
        long last;
    }

    private static final Map<Long, State> STATES = new HashMap<>();
    private static long lastSweep;

    /** Eased hover amount in [0,1] for a rect: time constant 90ms up, 160ms down. */
    public static float of(float x, float y, float w, float h, boolean hovered) {
        // Rounded x, y, w and h are packed into 16 bits each. Values wrap at 65536, and rects with
        // the same rounded geometry share one state.
        long key = (long) (Math.round(x) & 0xFFFF) << 48 | (long) (Math.round(y) & 0xFFFF) << 32
                | (long) (Math.round(w) & 0xFFFF) << 16 | (Math.round(h) & 0xFFFF);
        long now = Motion.now();
        State s = STATES.get(key);
        if (s == null) {
            s = new State();
            s.value = 0f;
            s.last = now;
            STATES.put(key, s);
        }
        float target = hovered ? 1f : 0f;
        if (Motion.reduced()) {
            s.value = target;
        } else {
            // dt is clamped to 0..250 ms, so a long pause or a backwards clock cannot jump the
            // value.
            float dt = Math.max(0, Math.min(250, now - s.last));
            float tau = hovered ? 90f : 160f; // settle fast, release a touch slower
            // For example, a 16 ms frame while hovered gives k = 1 - exp(-0.444), about 0.36.
            float k = 1f - (float) Math.exp(-(dt / tau) * 2.5f);
            s.value += (target - s.value) * k;
            // Snapping near the target lets the value reach exactly 0 or 1.
            if (Math.abs(target - s.value) < 0.005f) s.value = target;
        }
        s.last = now;
        // sweep states untouched for a while (widget gone / screen closed)
        if (now - lastSweep > 2000) {
            lastSweep = now;
            Iterator<State> it = STATES.values().iterator();
            while (it.hasNext()) if (now - it.next().last > 2000) it.remove();
        }
        return s.value;
    }
}
