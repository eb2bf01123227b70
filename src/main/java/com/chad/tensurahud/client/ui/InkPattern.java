package com.chad.tensurahud.client.ui;

/**
 * One deterministic "Japanese ink" field used by the animation pass. A panel is not
 * faded in as one slab: each point has a fixed place in several organic stain waves,
 * and the reveal level exposes those waves one after another.
 */
public final class InkPattern {
    private InkPattern() {}

    public static final long DURATION_MS = 760L;

    // x, y: normalized ink-source point, spread: arrival offset, radius: stain scale.
    private static final float[][] SEEDS = {
            {0.00f, 0.00f, 0.00f, 1.00f},
            {-0.24f, -0.18f, 0.07f, 0.82f},
            {0.31f, 0.12f, 0.10f, 0.76f},
            {-0.38f, 0.29f, 0.17f, 0.74f},
            {0.21f, -0.47f, 0.18f, 0.74f},
            {-0.15f, -0.73f, 0.26f, 0.69f},
            {0.58f, -0.18f, 0.24f, 0.68f},
            {-0.61f, -0.10f, 0.27f, 0.70f},
            {0.14f, 0.68f, 0.29f, 0.77f}
    };

    /** Sample a normalized point: 0 = not yet painted -> 1 = fully painted. */
    public static float exposure(float px, float py, float progress) {
        // The endpoints return exactly 0 and 1 without sampling the stains.
        if (progress <= 0f) return 0f;
        if (progress >= 1f) return 1f;
        float cover = 0f;
        for (int i = 0; i < SEEDS.length; i++) {
            float d = distance(px, py, i);
            // Taking the max instead of a sum keeps overlapping stains at or below 1.
            cover = Math.max(cover, stain(d, i, progress));
        }
        return cover;
    }

    /** Single radial stain spreading out from the centre. */
    public static float exposureFromCentre(float px, float py, float progress) {
        return centreStain(centreDistance(px, py), progress);
    }

    private static float centreDistance(float px, float py) {
        double angle = Math.atan2(py, px);
        float wobble = 1f
                + 0.07f * (float) Math.sin(5.0 * angle)
                + 0.035f * (float) Math.cos(9.0 * angle);
        // The wobble stays within 1 ± 0.105, so the divisor is never zero.
        return (float) Math.hypot(px, py) / wobble;
    }

    private static float centreStain(float distance, float progress) {
        if (progress <= 0f) return 0f;
        if (progress >= 1f) return 1f;
        float p = smooth(progress);
        // At full progress the edge sits at 1/0.895, about 1.117, with a soft band 0.045 wide.
        float edge = p / 0.895f;
        return smooth((edge - distance) / 0.045f);
    }

    /**
     * Pre-computed distances sampled on a (steps + 1) x (steps + 1) grid over the given
     * rectangle. It removes the per-vertex trigonometry, leaving the reveal progress
     * to control only the cheap alpha assignment.
     */
    public static final class Field {
        private final float[][] distances;
        private final boolean centreOnly;

        public Field(int steps, float x0, float y0, float w, float h) {
            this(steps, x0, y0, w, h, false);
        }

        public Field(int steps, float x0, float y0, float w, float h, boolean centreOnly) {
            this.centreOnly = centreOnly;
            // Each vertex stores 9 seed distances, or one in centre mode. steps must be positive
            // because positions divide by it.
            this.distances = new float[(steps + 1) * (steps + 1)][centreOnly ? 1 : SEEDS.length];
            for (int y = 0; y <= steps; y++) {
                for (int x = 0; x <= steps; x++) {
                    // Row-major vertex order with index y * (steps + 1) + x; exposure(vertexIndex)
                    // and callers use the same layout.
                    int idx = y * (steps + 1) + x;
                    float sx = x0 + x * w / steps;
                    float sy = y0 + y * h / steps;
                    if (centreOnly) {
                        distances[idx][0] = centreDistance(sx, sy);
                    } else for (int s = 0; s < SEEDS.length; s++) distances[idx][s] = distance(sx, sy, s);
                }
            }
        }

        public float exposure(int vertexIndex, float progress) {
            if (progress <= 0f) return 0f;
            if (progress >= 1f) return 1f;
            if (centreOnly) return centreStain(distances[vertexIndex][0], progress);
            float cover = 0f;
            for (int s = 0; s < SEEDS.length; s++) {
                cover = Math.max(cover, stain(distances[vertexIndex][s], s, progress));
            }
            return cover;
        }
    }

    private static float distance(float px, float py, int seed) {
        float dx = px - SEEDS[seed][0], dy = py - SEEDS[seed][1];
        // Organic boundaries rather than circles: each source has a multi-frequency spine.
        float angle = (float) Math.atan2(dy, dx);
        float wobble = 1f
                + 0.11f * (float) Math.sin(angle * 5f + seed * 1.7f)
                + 0.055f * (float) Math.cos(angle * 9f - seed);
        // The wobble is at least 1 - 0.165 = 0.835, so the divisor is never zero.
        return (float) Math.sqrt(dx * dx + dy * dy) / wobble;
    }

    private static float stain(float distance, int seed, float progress) {
        // A seed starts growing only once progress passes its spread and reaches full size at
        // progress 1. Example: spread 0.17 at progress 0.585 gives arrival 0.5.
        float arrival = clamp((progress - SEEDS[seed][2]) / (1f - SEEDS[seed][2]));
        float falloff = 0.16f;
        // At full arrival the radius is 2.55 times the seed scale, for example 2.55 for the first
        // seed.
        float radius = SEEDS[seed][3] * arrival * 2.55f;
        return smooth((radius - distance) / falloff);
    }

    private static float smooth(float x) {
        x = clamp(x);
        // Smoothstep: 0 and 1 at the ends, with zero slope at both.
        return x * x * (3f - 2f * x);
    }

    private static float clamp(float x) {
        return Math.max(0f, Math.min(1f, x));
    }
}
