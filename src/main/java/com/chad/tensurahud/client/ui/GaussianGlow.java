/*
 * Blurs an ARGB pixel array with a separable Gaussian and returns a new array of the same size. A
 * normalized kernel is built first. A horizontal pass writes premultiplied alpha, red, green and
 * blue planes into float buffers. A vertical pass then reads those planes one output row at a
 * time, reusing the per-row buffers, and converts the result back to straight ARGB.
 */
package com.chad.tensurahud.client.ui;

import java.util.Arrays;

/**
 * Separable Gaussian blur for ARGB pixels.
 *
 * <p>Sampling premultiplied prevents a dark transparent fringe from bleeding
 * into the edge.
 */
public final class GaussianGlow {
    private GaussianGlow() {}

    /** Blurs {@code src} into a fresh array. */
    public static int[] blur(int[] src, int w, int h, double sigma) {
        // The kernel reaches three sigma, so sigma 1.5 gives radius ceil(4.5) = 5 and 11 taps.
        int radius = (int) Math.ceil(sigma * 3.0);
        float[] k = new float[radius * 2 + 1];
        double sum = 0;
        for (int i = -radius; i <= radius; i++) {
            k[i + radius] = (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
            sum += k[i + radius];
        }
        // After normalizing, the weights sum to 1, so a uniform opaque area keeps its colour and
        // alpha.
        for (int i = 0; i < k.length; i++) k[i] /= (float) sum;

        float[][] horizontal = new float[4][src.length];
        float[][] line = new float[4][w];
        // Horizontal pass, channel-major.
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                int c = src[row + x];
                float na = (c >>> 24) / 255f;
                line[0][x] = na;
                line[1][x] = ((c >> 16) & 0xFF) * na;
                line[2][x] = ((c >> 8) & 0xFF) * na;
                line[3][x] = (c & 0xFF) * na;
            }
            for (int ch = 0; ch < 4; ch++) {
                float[] srcChannel = line[ch], dstChannel = horizontal[ch];
                for (int i = -radius; i <= radius; i++) {
                    float kv = k[i + radius];
                    // The bounds keep x + i inside [0, w). Taps past the edge are skipped without
                    // renormalizing, so they act like transparent pixels and edges fade out.
                    int lo = Math.max(0, -i), hi = Math.min(w, w - i);
                    for (int x = lo; x < hi; x++) dstChannel[row + x] += srcChannel[x + i] * kv;
                }
            }
        }
        int[] out = new int[src.length];
        // Vertical pass, then un-premultiply.
        for (int y = 0; y < h; y++) {
            for (int ch = 0; ch < 4; ch++) {
                float[] srcChannel = horizontal[ch], dstChannel = line[ch];
                // The row buffer is accumulated with +=, so it must be zeroed before each channel.
                Arrays.fill(dstChannel, 0f);
                int lo = Math.max(-radius, -y), hi = Math.min(radius, h - 1 - y);
                for (int j = lo; j <= hi; j++) {
                    float kv = k[j + radius];
                    int row = (y + j) * w;
                    for (int r = 0; r < w; r++) dstChannel[r] += srcChannel[row + r] * kv;
                }
            }
            for (int r = 0; r < w; r++) {
                float na = line[0][r];
                // Pixels at or below this alpha stay 0 (transparent), which avoids dividing by a
                // near-zero alpha.
                if (na > 1e-4f) {
                    int al = Math.round(Math.min(1f, na) * 255f);
                    int rr = Math.clamp(Math.round(line[1][r] / na), 0, 255);
                    int gg = Math.clamp(Math.round(line[2][r] / na), 0, 255);
                    int bb = Math.clamp(Math.round(line[3][r] / na), 0, 255);
                    out[y * w + r] = al << 24 | rr << 16 | gg << 8 | bb;
                }
            }
        }
        return out;
    }

}
