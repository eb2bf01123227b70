package com.chad.tensurahud.client.ui;

import com.google.gson.JsonObject;

import java.awt.geom.AffineTransform;
import java.util.Locale;

/**
 * Idle motion for HUD components.
 *
 * <p><b>Pure functions of time, deterministic.</b> A component's transform / alpha is
 * a pure function of the wall clock and its own config. The only input beyond
 * {@code nowMs} is {@link #hit(long)}, a timestamp the slosh wobble reads.
 *
 * <p>Primitive set: drift bob slide beat breathe squish twinkle flicker ping slosh
 * rotate sway pulse drain.
 */
public final class HudMotion {
    private HudMotion() {}

    /** One component's motion. */
    public record Spec(String group, String target, boolean inline,
            String type, double period, double phase, double x, double y, double amount,
            double ax, double ay, double dx, double dy, double min, double step, int seed,
            /** ping: decay constant as a fraction of the period. slosh: decay constant in ms. */
            double decay,
            /** vortex spin for drain (degrees across its period). */
            double spin,
            /** degrees: click impulse added on top of a slosh. */
            double kick) {
        /** Alpha-only motions: a pure transform view leaves them at identity. */
        public boolean alphaOnly() {
            return switch (type) {
                case "breathe", "twinkle", "flicker", "ping" -> true;
                default -> false;
            };
        }

        /** Particle kinds. */
        public boolean particle() {
            return type.equals("drift") || type.equals("drain");
        }
    }

    /**
     * Only JSON primitives are read; a missing key, object, array or null falls back to dflt.
     */
    private static double n(JsonObject o, String k, double dflt) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsDouble() : dflt;
    }

    /** Parses one "motion" layer, or {@code null} if it has no type or no group. */
    public static Spec parse(JsonObject o) {
        // Callers must handle null: a layer without both type and group is dropped.
        if (!o.has("type") || !o.has("group")) return null;
        String type = o.get("type").getAsString();
        double defPeriod = 1000;
        // Default alpha floors let breathe, twinkle and flicker dim without vanishing, unless
        // "min" is set.
        double defMin = switch (type) { case "breathe" -> 0.5; case "twinkle" -> 0.4; case "flicker" -> 0.2; default -> 0; };
        double ax = n(o, "ax", 0);
        return new Spec(o.get("group").getAsString(),
                o.has("target") ? o.get("target").getAsString() : null,
                o.has("inline") && o.get("inline").getAsBoolean(), type,
                n(o, "period", defPeriod), n(o, "phase", 0), n(o, "x", 0), n(o, "y", 0),
                n(o, "amount", type.equals("drain") ? 0.8 : 0),
                ax, n(o, "ay", -ax),                  // ay defaults to -ax
                n(o, "dx", 0), n(o, "dy", 0), n(o, "min", defMin),
                n(o, "step", 100), (int) n(o, "seed", 0),
                n(o, "decay", type.equals("slosh") ? 1200 : 0.2),
                n(o, "spin", 0), n(o, "kick", 0));
    }

    // ---------------------------------------------------------------- click (slosh)

    /** Wall-clock ms of the last click; a slosh wobble decays from it. */
    private static volatile long hit = Long.MIN_VALUE / 2;

    public static void hit(long now) { hit = now; }

    /** 0..1 looping phase. */
    private static double phase(Spec s, long now) {
        // The period is at least 1 ms and taken as absolute; its sign only steers rotate. Reducing
        // now modulo the period first keeps the double precise for epoch-sized times. Example:
        // period 1000, now 12345, phase 0.1 gives w 345 and p 0.445.
        double period = Math.max(1, Math.abs(s.period()));
        long w = now % Math.max(1, Math.round(period));
        double p = w / period + s.phase();
        // Subtracting floor keeps p in [0,1) even for negative now or phase.
        return p - Math.floor(p);
    }

    /** Heartbeat wave for the {@code beat} type: tall fast lub and a smaller slower
     *  dub in one cycle, flat between, so the caller scales by amount. */
    private static double beatCurve(double ph) {
        // Gaussian bumps peak at 0.08 (height 1) and 0.24 (height 0.6) and stay near 0 elsewhere,
        // so beat rests at scale 1.
        double lub = Math.exp(-Math.pow((ph - 0.08) / 0.045, 2));
        double dub = 0.6 * Math.exp(-Math.pow((ph - 0.24) / 0.05, 2));
        return lub + dub;
    }

    /** Stateless hash (flicker) into [0..1), stable per input. */
    static double hash(int v) {
        int a = (v ^ 0x3d ^ (v >>> 16)) * 9;
        int b = (a ^ (a >>> 4)) * 668265261;
        // Masking to unsigned 32 bits and dividing by 2^32 gives a value in [0,1).
        return ((b ^ (b >>> 15)) & 0xffffffffL) / 4294967296.0;
    }

    // ---------------------------------------------------------------- transform channel

    /** The transform one motion applies, as an {@link AffineTransform}. Pure function of
     *  time ({@link #hit} affects only slosh). Alpha-only types return identity. */
    public static AffineTransform transform(Spec s, long now) {
        AffineTransform m = new AffineTransform();
        double p = phase(s, now);
        double osc = Math.sin(2 * Math.PI * p);
        double cx = s.x(), cy = s.y();
        switch (s.type()) {
            case "rotate" -> {
                // one full turn per period, direction signed by period
                double deg = 360 * Math.signum(s.period()) * p;
                m.rotate(Math.toRadians(deg), cx, cy);
            }
            case "sway" -> m.rotate(Math.toRadians(s.amount() * osc), cx, cy);
            case "slosh" -> {
                // click wobble: +kick degrees amplitude, exponential decay from the click.
                double extra = s.kick() * Math.exp(-Math.max(0, now - hit) / Math.max(1, s.decay()));
                m.rotate(Math.toRadians((s.amount() + extra) * osc), cx, cy);
            }
            case "pulse" -> scale(m, cx, cy, 1 + s.amount() * osc, 1 + s.amount() * osc);
            case "beat" -> { double k = 1 + s.amount() * beatCurve(p); scale(m, cx, cy, k, k); }
            case "squish" -> scale(m, cx, cy, 1 + s.ax() * osc, 1 + s.ay() * osc);
            case "bob" -> m.translate(s.dx() * osc, s.dy() * osc);
            // Moves linearly from 0 to (dx, dy) over one period, then jumps back at the wrap.
            case "slide", "drift" -> m.translate(s.dx() * p, s.dy() * p);
            case "drain" -> {
                // vortex twist + shrink over one period.
                m.rotate(Math.toRadians(s.spin() * p), cx, cy);
                // The scale runs from 1 down to 1 - amount. With the drain default of 0.8 it ends
                // at 0.2, and amount above 1 turns it negative.
                double k = 1 - s.amount() * p;
                scale(m, cx, cy, k, k);
            }
            default -> { /* alpha-only — identity */ }
        }
        return m;
    }

    private static void scale(AffineTransform m, double cx, double cy, double sx, double sy) {
        // Translating, scaling, then translating back scales about (cx, cy) and leaves that point
        // fixed.
        m.translate(cx, cy); m.scale(sx, sy); m.translate(-cx, -cy);
    }

    // ---------------------------------------------------------------- alpha channel

    /** The alpha one motion modulates. Types without an alpha channel return 1. */
    public static double alpha(Spec s, long now) {
        double p = phase(s, now);
        double osc = Math.sin(2 * Math.PI * p);
        double lo = s.min();
        return switch (s.type()) {
            case "breathe" -> lo + (1 - lo) * (0.5 + 0.5 * osc);
            // Cubing keeps twinkle near min most of the cycle with short peaks.
            case "twinkle" -> { double b = 0.5 + 0.5 * osc; yield lo + (1 - lo) * b * b * b; }
            case "flicker" -> {
                // Flicker ignores period and phase and steps once per step ms of wall clock. The
                // seed term gives components different sequences.
                long tick = Math.floorDiv(now, (long) Math.max(1, s.step()));
                double h = hash((int) (tick * 31 + s.seed() * 977L));
                // Hash values under 0.16 give min, under 0.28 give 45% of the way to 1, and all
                // others give full alpha.
                yield h < 0.16 ? lo : h < 0.28 ? lo + (1 - lo) * 0.45 : 1;
            }
            // Alpha starts at 1 each cycle. With decay 0.2, at p = 0.2 the excess over min is
            // e^-1, about 0.37. The 0.001 floor guards against a zero decay.
            case "ping" -> lo + (1 - lo) * Math.exp(-p / Math.max(0.001, s.decay()));
            // Alpha is 0 at birth and end of life and 1 at mid-period.
            case "drift", "drain" -> Math.sin(Math.PI * p); // fade in/out across life
            default -> 1;
        };
    }

    // ---------------------------------------------------------------- fold & serialize

    /** Composes only the TRANSFORM channel of every motion in {@code specs} at {@code now}. */
    public static AffineTransform transform(Iterable<Spec> specs, long now) {
        AffineTransform t = new AffineTransform();
        // Each concatenate is applied to points before the existing transform, so the last spec
        // acts on coordinates first. Alpha-only specs would only add identity.
        for (Spec s : specs) if (!s.alphaOnly()) t.concatenate(transform(s, now));
        return t;
    }

    /** The component's alpha multiplier: the product of every motion's alpha, in [0..1]. */
    public static double alpha(Iterable<Spec> specs, long now) {
        double a = 1;
        for (Spec s : specs) a *= alpha(s, now);
        // The clamp covers configured min values outside 0..1.
        return Math.max(0, Math.min(1, a));
    }

    /** Serializes an affine to an SVG {@code transform="matrix(...)"} value. */
    public static String svg(AffineTransform t) {
        // SVG matrix order is a b c d e f = m00 m10 m01 m11 m02 m12. Locale.ROOT keeps a dot
        // decimal separator.
        return String.format(Locale.ROOT, "matrix(%.6f %.6f %.6f %.6f %.4f %.4f)",
                t.getScaleX(), t.getShearY(), t.getShearX(), t.getScaleY(),
                t.getTranslateX(), t.getTranslateY());
    }
}
