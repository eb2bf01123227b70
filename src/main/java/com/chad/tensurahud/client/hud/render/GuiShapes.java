package com.chad.tensurahud.client.hud.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

/**
 * GUI shape primitives written as quads straight to the gui vertex consumer: rectangles, gradients, arcs, sectors, discs and
 * antialiased lines.
 */
public final class GuiShapes {
    private GuiShapes() {
    }

    /** Vertex target override; when null, shapes go to the gui buffer source. */
    static VertexConsumer capture;

    /**
     * When capture is set, every shape in this class writes to it instead of the gui buffer, so
     * callers must clear it afterwards.
     */
    public static VertexConsumer buffer(GuiGraphics graphics) {
        return capture != null ? capture : graphics.bufferSource().getBuffer(RenderType.gui());
    }

    /**
     * When set, thin axis-aligned rectangles are snapped to the physical-pixel grid.
     */
    public static boolean snapHairlines;

    /**
     * Falls back to a scale of 2 when there is no client instance or the window lookup throws.
     */
    static float guiScale() {
        try {
            Minecraft minecraft = Minecraft.getInstance();
            return minecraft == null ? 2.0F : (float) minecraft.getWindow().getGuiScale();
        } catch (RuntimeException thrownDuringBoot) {
            return 2.0F;
        }
    }

    /**
     * Columns for a span of {@code widthPx} GUI units: one per physical pixel, never fewer than 8.
     */
    public static int columnsFor(float widthPx) {
        // Example: 10 GUI units at scale 3 gives 30 columns, while 2 units at scale 2 gives 4,
        // raised to 8. Unlike guiScale, this has no fallback if the window is unavailable.
        return Math.max(8, (int) Math.ceil(widthPx * Minecraft.getInstance().getWindow().getGuiScale()));
    }

    /**
     * Solid fill written directly to the gui vertex consumer, axis-aligned in GUI space.
     */
    public static void rect(GuiGraphics graphics, float x1, float y1, float x2, float y2, int color) {
        // Empty or inverted rectangles draw nothing.
        if (x2 <= x1 || y2 <= y1) {
            return;
        }
        Matrix4f matrix = graphics.pose().last().pose();
        if (snapHairlines) {
            // Spans under three physical pixels with a fractional extent are snapped to whole physical pixels, at least one wide.
            if (matrix.m01() == 0.0F && matrix.m10() == 0.0F) {
                float physicalScale = guiScale();
                float sy = matrix.m11();
                float sx = matrix.m00();
                if (sy > 0.0F) {
                    // Physical rows come from the local value times scale plus translation, then
                    // times the gui scale. Example: a 0.3-unit span at scale 2 is 0.6 physical
                    // pixels, so it is snapped to one whole pixel (0.5 units).
                    float ply1 = (y1 * sy + matrix.m31()) * physicalScale;
                    float ply2 = (y2 * sy + matrix.m31()) * physicalScale;
                    if ((ply2 - ply1 < 3.0F && Math.abs((ply2 - ply1) - Math.round(ply2 - ply1)) > 0.001F) || ply2 - ply1 < 0.999F) {
                        float top = Math.round(ply1);
                        // At least one physical pixel wide, so a hairline never rounds away to
                        // nothing.
                        float extent = Math.max(1.0F, Math.round(ply2 - ply1));
                        // Inverts the same transform to turn the snapped physical edges back into
                        // local coordinates.
                        y1 = (top / physicalScale - matrix.m31()) / sy;
                        y2 = ((top + extent) / physicalScale - matrix.m31()) / sy;
                    }
                }
                if (sx > 0.0F) {
                    float plx1 = (x1 * sx + matrix.m30()) * physicalScale;
                    float plx2 = (x2 * sx + matrix.m30()) * physicalScale;
                    if ((plx2 - plx1 < 3.0F && Math.abs((plx2 - plx1) - Math.round(plx2 - plx1)) > 0.001F) || plx2 - plx1 < 0.999F) {
                        float left = Math.round(plx1);
                        float extent = Math.max(1.0F, Math.round(plx2 - plx1));
                        x1 = (left / physicalScale - matrix.m30()) / sx;
                        x2 = ((left + extent) / physicalScale - matrix.m30()) / sx;
                    }
                }
            }
        }
        VertexConsumer consumerBuffer = buffer(graphics);
        consumerBuffer.addVertex(matrix, x1, y1, 0.0F).setColor(color);
        consumerBuffer.addVertex(matrix, x1, y2, 0.0F).setColor(color);
        consumerBuffer.addVertex(matrix, x2, y2, 0.0F).setColor(color);
        consumerBuffer.addVertex(matrix, x2, y1, 0.0F).setColor(color);
    }

    /** Vertical gradient quad, top color to bottom color. */
    public static void vGradient(GuiGraphics graphics, float x1, float y1, float x2, float y2,
                                 int topColor, int bottomColor) {
        if (x2 <= x1 || y2 <= y1) {
            return;
        }
        Matrix4f matrix = graphics.pose().last().pose();
        VertexConsumer consumerBuffer = buffer(graphics);
        consumerBuffer.addVertex(matrix, x1, y1, 0.0F).setColor(topColor);
        consumerBuffer.addVertex(matrix, x1, y2, 0.0F).setColor(bottomColor);
        consumerBuffer.addVertex(matrix, x2, y2, 0.0F).setColor(bottomColor);
        consumerBuffer.addVertex(matrix, x2, y1, 0.0F).setColor(topColor);
    }

    /**
     * Annular arc swept clockwise from twelve o'clock. {@code density} is the strip count for a full turn.
     */
    public static void arc(GuiGraphics graphics, float cx, float cy, float innerR, float outerR,
                           double startAngle, double endAngle, int density, int color) {
        if (endAngle <= startAngle || outerR <= innerR) {
            return;
        }
        // Example: density 64 over a half turn gives 32 strips. Any positive sweep gets at least
        // one strip.
        int strips = Math.max(1, (int) Math.ceil(density * (endAngle - startAngle) / (Math.PI * 2.0)));
        Matrix4f matrix = graphics.pose().last().pose();
        VertexConsumer consumerBuffer = buffer(graphics);
        double step = (endAngle - startAngle) / strips;
        for (int i = 0; i < strips; i++) {
            double a1 = startAngle + i * step;
            double a2 = a1 + step;
            float sin1 = (float) Math.sin(a1);
            // The cosine is negated because screen y grows downward: angle 0 points up and larger
            // angles turn clockwise.
            float cos1 = (float) -Math.cos(a1);
            float sin2 = (float) Math.sin(a2);
            float cos2 = (float) -Math.cos(a2);
            float ox1 = cx + sin1 * outerR, oy1 = cy + cos1 * outerR;
            float ix1 = cx + sin1 * innerR, iy1 = cy + cos1 * innerR;
            float ox2 = cx + sin2 * outerR, oy2 = cy + cos2 * outerR;
            float ix2 = cx + sin2 * innerR, iy2 = cy + cos2 * innerR;
            consumerBuffer.addVertex(matrix, ox1, oy1, 0.0F).setColor(color);
            consumerBuffer.addVertex(matrix, ix1, iy1, 0.0F).setColor(color);
            consumerBuffer.addVertex(matrix, ix2, iy2, 0.0F).setColor(color);
            consumerBuffer.addVertex(matrix, ox2, oy2, 0.0F).setColor(color);
        }
    }

    /**
     * Antialiased annular arc or disc, clocked from twelve o'clock like the rest of this class. Edges fade over one physical
     * pixel; open arcs have their ends pulled in by {@code inD} and faded end caps.
     */
    public static void arcAA(GuiGraphics graphics, float cx, float cy, float innerR, float outerR,
                             double startAngle, double endAngle, float inD, int color) {
        if (endAngle <= startAngle || outerR <= innerR) {
            return;
        }
        // Half a physical pixel in GUI units, for example 0.25 at scale 2. Edges fade over one
        // fringe on each side.
        float fringe = 0.5F / guiScale();
        // A full turn, less a tiny tolerance, counts as closed: no trim and no end caps.
        boolean disc = endAngle - startAngle >= 6.283184307179586;
        // Four rings from the inside out, each with its coverage; strokes thinner than a pixel keep a pixel and fade instead.
        float[] radii;
        float[] alphas;
        // With the hole inside one fringe the shape is filled to the centre. Only the outer edge
        // fades.
        if (innerR <= fringe) {
            radii = new float[]{0.0F, 0.0F, Math.max(0.0F, outerR - fringe), outerR + fringe};
            alphas = new float[]{1.0F, 1.0F, 1.0F, 0.0F};
        } else if (outerR - innerR < 2.0F * fringe) {
            float mid = (innerR + outerR) / 2.0F;
            // Coverage equals the stroke width in pixels. Example: a 0.25-unit stroke with a 0.25
            // fringe gives alpha 0.5.
            float coverage = (outerR - innerR) / (2.0F * fringe);
            radii = new float[]{innerR - fringe, mid, mid, outerR + fringe};
            alphas = new float[]{0.0F, coverage, coverage, 0.0F};
        } else {
            radii = new float[]{innerR - fringe, innerR + fringe, outerR - fringe, outerR + fringe};
            alphas = new float[]{0.0F, 1.0F, 1.0F, 0.0F};
        }
        // Enough spans for the outermost ring's chord error to stay sub-pixel.
        int segments = Math.max(1, Math.min(1024, (int) Math.ceil((endAngle - startAngle)
                / Math.sqrt(1.6 / Math.max(1.0F, (outerR + fringe) * guiScale())))));
        // Open arcs get one extra vertex at each end for the faded caps.
        int count = disc ? segments + 1 : segments + 3;
        Matrix4f matrix = graphics.pose().last().pose();
        VertexConsumer consumer = buffer(graphics);
        float[] px = new float[4 * count];
        float[] py = new float[4 * count];
        float[] a = new float[4 * count];
        // Vertex alpha is this base alpha times the per-vertex coverage. RGB is kept unchanged.
        int alphaBits = color >>> 24 & 255;
        for (int c = 0; c < 4; c++) {
            float r = radii[c];
            double from = startAngle;
            double to = endAngle;
            double pad = 0.0;
            float bodyAlpha = 1.0F;
            // Rings at radius 0 keep the full sweep, which avoids dividing by r. Their points all
            // coincide at the centre anyway.
            if (!disc && r > 0.0F) {
                // Pull the ends in by inD along the ring; the caps extend one fringe beyond.
                double trim = Math.asin(Math.min(1.0, inD / r));
                // The angle spanning one fringe along this ring. min(1, …) keeps asin defined when
                // the fringe or inD exceeds r.
                pad = Math.asin(Math.min(1.0, fringe / r));
                from = startAngle + trim;
                to = endAngle - trim;
                double arcLength = (to - from) * r;
                if (arcLength < 2.0F * fringe) {
                    // Too short for a full pixel: collapse onto the midpoint and fade by the remaining length.
                    double midAngle = (startAngle + endAngle) / 2.0;
                    bodyAlpha = (float) Math.max(0.0, arcLength / (2.0F * fringe));
                    // The caps reach half the remaining length plus one fringe either side of the
                    // midpoint.
                    pad = (Math.max(0.0, arcLength) / 2.0 + fringe) / r;
                    from = midAngle;
                    to = midAngle;
                }
            }
            // Ring c occupies indices c*count..c*count+count-1. For open arcs, slot 0 and the last
            // slot are transparent cap points and the body spans from..to. For discs, the last
            // point repeats the first angle.
            for (int s = 0; s < count; s++) {
                float kind;
                double n;
                if (disc) {
                    n = startAngle + (endAngle - startAngle) * s / segments;
                    kind = 1.0F;
                } else if (s == 0) {
                    n = from - pad;
                    kind = 0.0F;
                } else if (s == count - 1) {
                    n = to + pad;
                    kind = 0.0F;
                } else {
                    n = from + (to - from) * (s - 1) / segments;
                    kind = bodyAlpha;
                }
                int i = c * count + s;
                px[i] = cx + (float) Math.sin(n) * r;
                py[i] = cy - (float) Math.cos(n) * r;
                a[i] = alphas[c] * kind;
            }
        }
        // Each quad bridges ring c and ring c+1, giving three bands: inner fade, solid body, outer
        // fade.
        for (int c = 0; c < 3; c++) {
            for (int s = 0; s < count - 1; s++) {
                int i = c * count + s;
                int j = i + count;
                // Quads that are fully transparent at all four corners are dropped.
                if (a[i] == 0.0F && a[j] == 0.0F && a[i + 1] == 0.0F && a[j + 1] == 0.0F) {
                    continue;
                }
                consumer.addVertex(matrix, px[j], py[j], 0.0F).setColor(Math.round(alphaBits * a[j]) << 24 | color & 0xFFFFFF);
                consumer.addVertex(matrix, px[i], py[i], 0.0F).setColor(Math.round(alphaBits * a[i]) << 24 | color & 0xFFFFFF);
                consumer.addVertex(matrix, px[i + 1], py[i + 1], 0.0F).setColor(Math.round(alphaBits * a[i + 1]) << 24 | color & 0xFFFFFF);
                consumer.addVertex(matrix, px[j + 1], py[j + 1], 0.0F).setColor(Math.round(alphaBits * a[j + 1]) << 24 | color & 0xFFFFFF);
            }
        }
    }

    /**
     * Antialiased line of {@code width} GUI units as three strips: a solid core between two edges fading over one physical pixel.
     */
    public static void lineAA(GuiGraphics graphics, float x1, float y1, float x2, float y2,
                              float width, int color) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Near-zero lengths are skipped because the normal below divides by the length.
        if (length < 0.001F) {
            return;
        }
        float fringe = 0.5F / guiScale();
        float nx = -dy / length;
        float ny = dx / length;
        // The solid core spans ±base and the fades reach ±ramp. Example: width 1 at scale 2 gives
        // fringe 0.25, base 0.25 and ramp 0.75. The ends are cut square and do not fade.
        float base = Math.max(0.0F, width / 2.0F - fringe);
        float ramp = width / 2.0F + fringe;
        // Lines thinner than a physical pixel fade instead of getting thinner.
        int core = width >= 2.0F * fringe ? color : alpha(color, width / (2.0F * fringe));
        // Same RGB at zero alpha, so the edge strips fade toward the line's own color.
        int faded = color & 0xFFFFFF;
        Matrix4f matrix = graphics.pose().last().pose();
        VertexConsumer consumer = buffer(graphics);
        float[] offsets = {-ramp, -base, base, ramp};
        int[] colors = {faded, core, core, faded};
        for (int k = 0; k < 3; k++) {
            consumer.addVertex(matrix, x1 + nx * offsets[k], y1 + ny * offsets[k], 0.0F).setColor(colors[k]);
            consumer.addVertex(matrix, x1 + nx * offsets[k + 1], y1 + ny * offsets[k + 1], 0.0F).setColor(colors[k + 1]);
            consumer.addVertex(matrix, x2 + nx * offsets[k + 1], y2 + ny * offsets[k + 1], 0.0F).setColor(colors[k + 1]);
            consumer.addVertex(matrix, x2 + nx * offsets[k], y2 + ny * offsets[k], 0.0F).setColor(colors[k]);
        }
    }

    /**
     * Filled sector from the center out to {@code radius}, swept clockwise from twelve o'clock. {@code density} is the strip
     * count for a full turn.
     */
    public static void sector(GuiGraphics graphics, float cx, float cy, float radius,
                              double startAngle, double endAngle, int density, int color) {
        if (endAngle <= startAngle || radius <= 0.0F) {
            return;
        }
        int strips = Math.max(1, (int) Math.ceil(density * (endAngle - startAngle) / (Math.PI * 2.0)));
        Matrix4f matrix = graphics.pose().last().pose();
        VertexConsumer consumer = buffer(graphics);
        double step = (endAngle - startAngle) / strips;
        for (int i = 0; i < strips; i++) {
            double a1 = startAngle + i * step;
            double a2 = a1 + step;
            // The centre is emitted twice, so each quad collapses to a triangle of the fan.
            consumer.addVertex(matrix, cx, cy, 0.0F).setColor(color);
            consumer.addVertex(matrix, cx + (float) Math.sin(a2) * radius, cy - (float) Math.cos(a2) * radius, 0.0F).setColor(color);
            consumer.addVertex(matrix, cx + (float) Math.sin(a1) * radius, cy - (float) Math.cos(a1) * radius, 0.0F).setColor(color);
            consumer.addVertex(matrix, cx, cy, 0.0F).setColor(color);
        }
    }

    /** Filled circle as columns clipped to the circle. */
    public static void disc(GuiGraphics graphics, float cx, float cy, float r, int color) {
        discBand(graphics, cx, cy, r, cy - r, cy + r, color, color);
    }

    /**
     * Vertically-gradient disc band between {@code topY} and {@code bottomY}, column-clipped to the circle.
     */
    public static void discBand(GuiGraphics graphics, float cx, float cy, float r,
                                float topY, float bottomY, int topColor, int bottomColor) {
        if (bottomY <= topY || r <= 0.0F) {
            return;
        }
        // One column per physical pixel. Each column is filled over the circle's chord at its
        // centre, so edges step per pixel.
        int columns = columnsFor(2 * r);
        float columnWidth = 2 * r / columns;
        Matrix4f matrix = graphics.pose().last().pose();
        VertexConsumer consumer = buffer(graphics);
        for (int i = 0; i < columns; i++) {
            float x1 = cx - r + i * columnWidth;
            float x2 = x1 + columnWidth;
            float mx = (x1 + x2) * 0.5F - cx;
            // Clamped at zero so float error at the outermost columns cannot produce NaN.
            float chord = (float) Math.sqrt(Math.max(0.0F, r * r - mx * mx));
            float top = Math.max(cy - chord, topY);
            float bottom = Math.min(cy + chord, bottomY);
            if (bottom <= top) {
                continue;
            }
            // The gradient runs over each column's own clipped span, not from topY to bottomY.
            consumer.addVertex(matrix, x1, top, 0.0F).setColor(topColor);
            consumer.addVertex(matrix, x1, bottom, 0.0F).setColor(bottomColor);
            consumer.addVertex(matrix, x2, bottom, 0.0F).setColor(bottomColor);
            consumer.addVertex(matrix, x2, top, 0.0F).setColor(topColor);
        }
    }

    /**
     * Gradient disc filled from a surface curve down to {@code bottomY}, column-clipped to the circle. The surface is sampled at
     * each column's center, relative to {@code cx}.
     */
    public static void liquid(GuiGraphics graphics, float cx, float cy, float r, SurfaceFn surface,
                              float bottomY, int topColor, int bottomColor) {
        if (r <= 0.0F) {
            return;
        }
        int columns = columnsFor(2 * r);
        float columnWidth = 2 * r / columns;
        Matrix4f matrix = graphics.pose().last().pose();
        VertexConsumer consumer = buffer(graphics);
        for (int i = 0; i < columns; i++) {
            float x1 = cx - r + i * columnWidth;
            float x2 = x1 + columnWidth;
            float mx = (x1 + x2) * 0.5F - cx;
            float chord = (float) Math.sqrt(Math.max(0.0F, r * r - mx * mx));
            // The lower of the circle top and the surface wins, so a surface above the circle is
            // clipped to it. Columns whose surface lies below bottomY are skipped.
            float capY = Math.max(cy - chord, surface.y(mx));
            float bottom = Math.min(cy + chord, bottomY);
            if (bottom <= capY) {
                continue;
            }
            consumer.addVertex(matrix, x1, capY, 0.0F).setColor(topColor);
            consumer.addVertex(matrix, x1, bottom, 0.0F).setColor(bottomColor);
            consumer.addVertex(matrix, x2, bottom, 0.0F).setColor(bottomColor);
            consumer.addVertex(matrix, x2, capY, 0.0F).setColor(topColor);
        }
    }

    /** Surface height over a center-relative sample, for {@link #liquid}. */
    @FunctionalInterface
    public interface SurfaceFn {
        float y(float dx);
    }

    /** One-pixel rectangle frame. */
    public static void outline(GuiGraphics graphics, float x1, float y1, float x2, float y2, int color) {
        // The top and bottom rows span the full width while the sides are inset by one. Corners
        // are drawn once, so translucent colors do not double up there.
        rect(graphics, x1, y1, x2, y1 + 1.0F, color);
        rect(graphics, x1, y2 - 1.0F, x2, y2, color);
        rect(graphics, x1, y1 + 1.0F, x1 + 1.0F, y2 - 1.0F, color);
        rect(graphics, x2 - 1.0F, y1 + 1.0F, x2, y2 - 1.0F, color);
    }

    /** {@code color} with its alpha scaled by {@code factor}, clamped to 0..1. */
    public static int alpha(int color, float factor) {
        // The unsigned shift keeps alpha above 127 from going negative. Example: alpha 0x80 at
        // factor 0.5 becomes 64.
        int a = Math.round((color >>> 24 & 0xFF) * Math.max(0.0F, Math.min(1.0F, factor)));
        return a << 24 | (color & 0x00FFFFFF);
    }

    /** Per-channel ARGB blend from {@code color1} to {@code color2}, with {@code t} clamped to 0..1. */
    public static int mix(int color1, int color2, float t) {
        // Example: t = 0.5 between alpha 0 and 255 gives 127.5, which rounds to 128.
        t = Math.max(0.0F, Math.min(1.0F, t));
        int a1 = color1 >>> 24 & 0xFF;
        int r1 = color1 >> 16 & 0xFF;
        int g1 = color1 >> 8 & 0xFF;
        int b1 = color1 & 0xFF;
        int a = Math.round(a1 + ((color2 >>> 24 & 0xFF) - a1) * t);
        int r = Math.round(r1 + ((color2 >> 16 & 0xFF) - r1) * t);
        int g = Math.round(g1 + ((color2 >> 8 & 0xFF) - g1) * t);
        int b = Math.round(b1 + ((color2 & 0xFF) - b1) * t);
        return a << 24 | r << 16 | g << 8 | b;
    }
}
