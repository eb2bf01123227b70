package com.chad.tensurahud.client.ui.widget;

import com.chad.tensurahud.client.hud.render.GuiShapes;
import com.chad.tensurahud.client.ui.Ui;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

/**
 * The astral notice plate: a rectangle with all four corners cut by {@code cut}, drawn as queued
 * geometry (flush with Draw.endGeom). Edges fade over one physical pixel.
 */
public final class AstralSkin {
    private static final float ROOT2 = (float) Math.sqrt(2);

    private AstralSkin() {}

    /** A halo fading out from the plate's edge to {@code radius} beyond it. */
    public static void glow(GuiGraphics g, float x, float y, float w, float h, float cut, float radius, int argb) {
        band(g, x, y, w, h, cut, -radius, 0, argb & 0xFFFFFF, argb);
    }

    /** The filled plate. */
    public static void face(GuiGraphics g, float x, float y, float w, float h, float cut, int argb) {
        float f = Ui.px() / 2;
        band(g, x, y, w, h, cut, -f, f, argb & 0xFFFFFF, argb);
        float[] p = outline(x, y, w, h, cut, f);
        float cx = x + w / 2, cy = y + h / 2;
        Matrix4f m = g.pose().last().pose();
        VertexConsumer vc = GuiShapes.buffer(g);
        // A fan of quads with the centre doubled, wound like GuiShapes' rectangles.
        for (int i = 0; i < 8; i++) {
            int j = (i + 1) % 8;
            vc.addVertex(m, cx, cy, 0).setColor(argb);
            vc.addVertex(m, p[2 * j], p[2 * j + 1], 0).setColor(argb);
            vc.addVertex(m, p[2 * i], p[2 * i + 1], 0).setColor(argb);
            vc.addVertex(m, cx, cy, 0).setColor(argb);
        }
    }

    /** The plate's outline, {@code thickness} wide and centred on its edge. */
    public static void rim(GuiGraphics g, float x, float y, float w, float h, float cut, float thickness, int argb) {
        // As GuiShapes.lineAA: a core with fading edges; rims thinner than a pixel fade instead.
        float f = Ui.px() / 2;
        float base = Math.max(0, thickness / 2 - f), ramp = thickness / 2 + f;
        int core = thickness >= 2 * f ? argb : GuiShapes.alpha(argb, thickness / (2 * f));
        int faded = argb & 0xFFFFFF;
        band(g, x, y, w, h, cut, -ramp, -base, faded, core);
        band(g, x, y, w, h, cut, -base, base, core, core);
        band(g, x, y, w, h, cut, base, ramp, core, faded);
    }

    /** A straight accent line. */
    public static void line(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int argb) {
        GuiShapes.lineAA(g, x0, y0, x1, y1, width, argb);
    }

    /** The ring between the outline inset by {@code d0} and by {@code d1} (d0 < d1), shaded from c0 to c1. */
    private static void band(GuiGraphics g, float x, float y, float w, float h, float cut, float d0, float d1,
                             int c0, int c1) {
        float[] a = outline(x, y, w, h, cut, d0), b = outline(x, y, w, h, cut, d1);
        Matrix4f m = g.pose().last().pose();
        VertexConsumer vc = GuiShapes.buffer(g);
        for (int i = 0; i < 8; i++) {
            int j = (i + 1) % 8;
            vc.addVertex(m, a[2 * i], a[2 * i + 1], 0).setColor(c0);
            vc.addVertex(m, b[2 * i], b[2 * i + 1], 0).setColor(c1);
            vc.addVertex(m, b[2 * j], b[2 * j + 1], 0).setColor(c1);
            vc.addVertex(m, a[2 * j], a[2 * j + 1], 0).setColor(c0);
        }
    }

    /**
     * The eight corners, clockwise from the top edge's left end, of the plate moved inward by
     * {@code d} (outward when negative). Moving the diagonal edges by d shortens the cut by
     * d * (2 - sqrt 2).
     */
    private static float[] outline(float x, float y, float w, float h, float cut, float d) {
        float x0 = x + d, y0 = y + d, x1 = x + w - d, y1 = y + h - d;
        float c = cut - d * (2 - ROOT2);
        return new float[] {x0 + c, y0, x1 - c, y0, x1, y0 + c, x1, y1 - c,
                x1 - c, y1, x0 + c, y1, x0, y1 - c, x0, y0 + c};
    }
}
