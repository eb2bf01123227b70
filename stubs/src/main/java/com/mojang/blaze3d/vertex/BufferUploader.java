// Stand-in for Mojang's BufferUploader: draws a mesh by rasterising its triangles into the current RenderTarget with the GL-like render state.
package com.mojang.blaze3d.vertex;

import java.awt.Rectangle;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.texture.AbstractTexture;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/**
 * Draws on the CPU rather than the GPU. Each mesh is rasterised straight into the int pixels of
 * the bound RenderTarget, reading blend, cull, scissor, shader colour, texture slot 0 and the
 * projection from RenderSystem. The depth test is never applied, although RenderSystem tracks it,
 * so later triangles paint over earlier ones where GL would compare depths.
 */
public class BufferUploader {
    // Vertex positions are snapped to 1/256 pixel so edge tests are exact and shared edges are drawn once.
    private static final int SUB = 256;
    private static final float LIMIT = 1.0e6f;

    private BufferUploader() {}

    public static void drawWithShader(MeshData mesh) {
        try {
            paint(mesh);
        } finally {
            mesh.close();
        }
    }

    private static void paint(MeshData mesh) {
        RenderTarget target = RenderTarget.current();
        Rectangle area = RenderSystem.drawableArea();
        if (target == null || area == null || area.isEmpty()) return;
        AbstractTexture texture = null;
        if (mesh.format.hasUv()) {
            texture = RenderSystem.shaderTexture(0);
            // A texture that is missing or has no pixels draws nothing.
            if (texture == null || texture.texels() == null) return;
        }
        Canvas canvas = new Canvas(target, area, texture);
        Matrix4f projection = RenderSystem.getProjectionMatrix();
        long[] px = new long[mesh.count], py = new long[mesh.count];
        Vector3f v = new Vector3f();
        for (int i = 0; i < mesh.count; i++) {
            projection.transformPosition(mesh.xyz[i * 3], mesh.xyz[i * 3 + 1], mesh.xyz[i * 3 + 2], v);
            px[i] = Math.round(Math.clamp(v.x, -LIMIT, LIMIT) * SUB);
            py[i] = Math.round(Math.clamp(v.y, -LIMIT, LIMIT) * SUB);
        }
        int[] tris = mesh.mode.triangles(mesh.count);
        for (int t = 0; t < tris.length; t += 3) {
            canvas.triangle(mesh, px, py, tris[t], tris[t + 1], tris[t + 2]);
        }
    }

    /** One draw's fixed state. */
    private static final class Canvas {
        final int[] dst;
        final int stride;
        final Rectangle area;
        final int[] texels;
        final int texW, texH;
        final boolean linear;
        final float[] modulator = RenderSystem.getShaderColor();
        final boolean blend = RenderSystem.isBlendEnabled();
        final int[] factors = RenderSystem.blendFactors();
        final boolean cull = RenderSystem.isCullEnabled();
        final boolean defaultBlend = factors[0] == GL11.GL_SRC_ALPHA && factors[1] == GL11.GL_ONE_MINUS_SRC_ALPHA
                && factors[2] == GL11.GL_ONE && factors[3] == GL11.GL_ONE_MINUS_SRC_ALPHA;

        Canvas(RenderTarget target, Rectangle area, AbstractTexture texture) {
            this.dst = target.pixels();
            this.stride = target.width;
            this.area = area;
            this.texels = texture == null ? null : texture.texels();
            this.texW = texture == null ? 0 : texture.texelWidth();
            this.texH = texture == null ? 0 : texture.texelHeight();
            this.linear = texture != null && texture.isLinear();
        }

        void triangle(MeshData mesh, long[] xs, long[] ys, int a, int b, int c) {
            long area2 = (xs[b] - xs[a]) * (ys[c] - ys[a]) - (ys[b] - ys[a]) * (xs[c] - xs[a]);
            if (area2 == 0) return;
            // In y-down pixels a front face (counter-clockwise in GL's y-up space) has a negative area.
            if (cull && area2 > 0) return;
            if (area2 < 0) {
                int swap = b; b = c; c = swap;
                area2 = -area2;
            }
            long ax = xs[a], ay = ys[a], bx = xs[b], by = ys[b], cx = xs[c], cy = ys[c];
            int minX = Math.max(area.x, (int) Math.floorDiv(Math.min(ax, Math.min(bx, cx)), SUB));
            int maxX = Math.min(area.x + area.width - 1, (int) Math.floorDiv(Math.max(ax, Math.max(bx, cx)), SUB));
            int minY = Math.max(area.y, (int) Math.floorDiv(Math.min(ay, Math.min(by, cy)), SUB));
            int maxY = Math.min(area.y + area.height - 1, (int) Math.floorDiv(Math.max(ay, Math.max(by, cy)), SUB));
            if (minX > maxX || minY > maxY) return;
            boolean tlA = topLeft(bx, by, cx, cy), tlB = topLeft(cx, cy, ax, ay), tlC = topLeft(ax, ay, bx, by);
            double inv = 1.0 / area2;
            // One colour over the whole triangle (untextured, equal vertex colours): shade once.
            boolean flat = texels == null && (!mesh.format.hasColor()
                    || mesh.colors[a] == mesh.colors[b] && mesh.colors[b] == mesh.colors[c]);
            int flatColor = flat ? shade(mesh, a, b, c, 1.0, 0.0, 0.0) : 0;
            if (flat && flatColor == 0) return;
            int[] span = new int[2];
            for (int y = minY; y <= maxY; y++) {
                long sy = (long) y * SUB + SUB / 2;
                // Each edge function is linear along the row; clip the row to where all three edges pass.
                span[0] = minX;
                span[1] = maxX;
                if (!clip(span, bx, by, cx, cy, sy, tlA) || !clip(span, cx, cy, ax, ay, sy, tlB)
                        || !clip(span, ax, ay, bx, by, sy, tlC)) continue;
                int row = y * stride;
                for (int x = span[0]; x <= span[1]; x++) {
                    if (flat) {
                        write(row + x, flatColor);
                        continue;
                    }
                    long sx = (long) x * SUB + SUB / 2;
                    int color = shade(mesh, a, b, c, edge(bx, by, cx, cy, sx, sy) * inv,
                            edge(cx, cy, ax, ay, sx, sy) * inv, edge(ax, ay, bx, by, sx, sy) * inv);
                    if (color != 0) write(row + x, color);
                }
            }
        }

        /** Narrows {@code span} to the pixels of row {@code sy} on the inner side of edge u-v; false when none are. */
        private static boolean clip(int[] span, long ux, long uy, long vx, long vy, long sy, boolean topLeft) {
            // w(x) = base - step * x at pixel centre x.
            long base = (vx - ux) * (sy - uy) - (vy - uy) * (SUB / 2 - ux);
            long step = (vy - uy) * SUB;
            if (step == 0) return base > 0 || base == 0 && topLeft;
            if (step > 0) {
                long last = topLeft ? Math.floorDiv(base, step) : Math.ceilDiv(base, step) - 1;
                if (last < span[1]) span[1] = (int) Math.max(last, Integer.MIN_VALUE / 2);
            } else {
                long first = topLeft ? Math.ceilDiv(base, step) : Math.floorDiv(base, step) + 1;
                if (first > span[0]) span[0] = (int) Math.min(first, Integer.MAX_VALUE / 2);
            }
            return span[0] <= span[1];
        }

        private static long edge(long ux, long uy, long vx, long vy, long px, long py) {
            return (vx - ux) * (py - uy) - (vy - uy) * (px - ux);
        }

        // Pixels exactly on an edge belong to one side only: the two triangles sharing it see it in opposite directions.
        private static boolean topLeft(long ux, long uy, long vx, long vy) {
            long dy = vy - uy;
            return dy > 0 || dy == 0 && vx - ux < 0;
        }

        /** The fragment's colour as ARGB (straight alpha), or 0 when the shader discards it. */
        private int shade(MeshData mesh, int a, int b, int c, double la, double lb, double lc) {
            float r = 1f, g = 1f, bl = 1f, al = 1f;
            if (mesh.format.hasColor()) {
                int ca = mesh.colors[a], cb = mesh.colors[b], cc = mesh.colors[c];
                r = mix(ca >> 16, cb >> 16, cc >> 16, la, lb, lc);
                g = mix(ca >> 8, cb >> 8, cc >> 8, la, lb, lc);
                bl = mix(ca, cb, cc, la, lb, lc);
                al = mix(ca >>> 24, cb >>> 24, cc >>> 24, la, lb, lc);
            }
            if (texels != null) {
                float u = (float) (mesh.uv[a * 2] * la + mesh.uv[b * 2] * lb + mesh.uv[c * 2] * lc);
                float v = (float) (mesh.uv[a * 2 + 1] * la + mesh.uv[b * 2 + 1] * lb + mesh.uv[c * 2 + 1] * lc);
                int texel = linear ? bilinear(u, v) : texel((int) Math.floor(u * texW), (int) Math.floor(v * texH));
                r *= (texel >> 16 & 0xFF) / 255f;
                g *= (texel >> 8 & 0xFF) / 255f;
                bl *= (texel & 0xFF) / 255f;
                al *= (texel >>> 24) / 255f;
            }
            int alpha = channel(al * modulator[3]);
            // The GUI shaders discard fully transparent fragments.
            if (alpha == 0) return 0;
            return alpha << 24 | channel(r * modulator[0]) << 16 | channel(g * modulator[1]) << 8 | channel(bl * modulator[2]);
        }

        private static float mix(int ca, int cb, int cc, double la, double lb, double lc) {
            return (float) (((ca & 0xFF) * la + (cb & 0xFF) * lb + (cc & 0xFF) * lc) / 255.0);
        }

        private int texel(int x, int y) {
            x = Math.clamp(x, 0, texW - 1);
            y = Math.clamp(y, 0, texH - 1);
            return texels[y * texW + x];
        }

        private int bilinear(float u, float v) {
            float fx = u * texW - 0.5f, fy = v * texH - 0.5f;
            int x0 = (int) Math.floor(fx), y0 = (int) Math.floor(fy);
            float tx = fx - x0, ty = fy - y0;
            int p00 = texel(x0, y0), p10 = texel(x0 + 1, y0), p01 = texel(x0, y0 + 1), p11 = texel(x0 + 1, y0 + 1);
            int out = 0;
            for (int shift = 0; shift < 32; shift += 8) {
                float top = (p00 >>> shift & 0xFF) * (1 - tx) + (p10 >>> shift & 0xFF) * tx;
                float bottom = (p01 >>> shift & 0xFF) * (1 - tx) + (p11 >>> shift & 0xFF) * tx;
                out |= Math.round(top * (1 - ty) + bottom * ty) << shift;
            }
            return out;
        }

        private void write(int index, int src) {
            if (!blend) {
                dst[index] = src;
                return;
            }
            int sa = src >>> 24, d = dst[index];
            if (defaultBlend) {
                // colour: src * srcAlpha + dst * (1 - srcAlpha); alpha: src + dst * (1 - srcAlpha).
                int keep = 255 - sa;
                int r = ((src >> 16 & 0xFF) * sa + (d >> 16 & 0xFF) * keep + 127) / 255;
                int g = ((src >> 8 & 0xFF) * sa + (d >> 8 & 0xFF) * keep + 127) / 255;
                int b = ((src & 0xFF) * sa + (d & 0xFF) * keep + 127) / 255;
                int a = sa + ((d >>> 24) * keep + 127) / 255;
                dst[index] = a << 24 | r << 16 | g << 8 | b;
                return;
            }
            float r = (src >> 16 & 0xFF) / 255f, g = (src >> 8 & 0xFF) / 255f, b = (src & 0xFF) / 255f, a = sa / 255f;
            float dr = (d >> 16 & 0xFF) / 255f, dg = (d >> 8 & 0xFF) / 255f, db = (d & 0xFF) / 255f, da = (d >>> 24) / 255f;
            float nr = r * factor(factors[0], r, a, dr, da) + dr * factor(factors[1], r, a, dr, da);
            float ng = g * factor(factors[0], g, a, dg, da) + dg * factor(factors[1], g, a, dg, da);
            float nb = b * factor(factors[0], b, a, db, da) + db * factor(factors[1], b, a, db, da);
            float na = a * factor(factors[2], a, a, da, da) + da * factor(factors[3], a, a, da, da);
            dst[index] = channel(na) << 24 | channel(nr) << 16 | channel(ng) << 8 | channel(nb);
        }

        private static int channel(float value) {
            return Math.round(Math.clamp(value, 0f, 1f) * 255f);
        }

        private static float factor(int f, float sc, float sa, float dc, float da) {
            return switch (f) {
                case GL11.GL_ZERO -> 0f;
                case GL11.GL_SRC_COLOR -> sc;
                case GL11.GL_ONE_MINUS_SRC_COLOR -> 1f - sc;
                case GL11.GL_SRC_ALPHA -> sa;
                case GL11.GL_ONE_MINUS_SRC_ALPHA -> 1f - sa;
                case GL11.GL_DST_ALPHA -> da;
                case GL11.GL_ONE_MINUS_DST_ALPHA -> 1f - da;
                case GL11.GL_DST_COLOR -> dc;
                case GL11.GL_ONE_MINUS_DST_COLOR -> 1f - dc;
                // Factors not listed here, GL_ONE among them, give 1, so GL factors such as
                // GL_SRC_ALPHA_SATURATE or the constant-colour ones act as one, unlike in GL.
                default -> 1f;
            };
        }
    }
}
