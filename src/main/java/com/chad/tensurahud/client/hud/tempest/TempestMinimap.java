package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.render.GuiShapes;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.Glow;
import com.chad.tensurahud.client.ui.Sprites;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;

/**
 * The minimap shell: a solid dark ring around the map, a gold mold ringing it, the
 * sapphire stud crown with its magicule points, and the glowing "N" medallion.
 */
public final class TempestMinimap {

    private TempestMinimap() {}

    /**
     * Each ring is split into SEG quads. The tables hold SEG + 1 points, so segment i can always
     * read point i + 1 without wrapping.
     */
    private static final int SEG = 128;

    /** Unit circle points per segment, precomputed once (0 degrees at the top). */
    private static final float[] UX = new float[SEG + 1];
    private static final float[] UY = new float[SEG + 1];

    static {
        // The loop runs to SEG inclusive, so the last point (t = 2π) repeats the first and the
        // final quad closes the circle.
        for (int i = 0; i <= SEG; i++) {
            double t = 2.0 * Math.PI * i / SEG;
            UX[i] = (float) Math.sin(t);
            // Cosine is negated because screen y grows downward. This puts 0 degrees at the top
            // and makes angles run clockwise; 90 degrees gives (1, 0), to the right.
            UY[i] = (float) -Math.cos(t);
        }
    }

    private static final int[] STUDS = { 90, 180, 270 };
    private static final int[] DOTS = { 45, 135, 225, 315 };

    // The stacked mold: bronze and gold bands with a pale highlight, dark brown at
    // both edges. Each entry is an inner/outer offset from the map radius.
    private static final float[][] MOLD = {
            { 1.5f, 2.2f }, { 2.2f, 3.0f }, { 3.0f, 3.6f }, { 3.6f, 4.3f }, { 4.3f, 5.0f }
    };
    /**
     * MOLD_C[i] colours the band in MOLD[i]. The loop is bounded by MOLD.length, so both arrays
     * must keep the same length.
     */
    private static final int[] MOLD_C = {
            0xFF3E280A, 0xFF9C6E26, 0xFFFFF0C8, 0xFFE3B955, 0xFF4A300E
    };

    /**
     * One quad per segment, wound outer, inner, inner, outer. Vertices only go into the shared
     * shape buffer; nothing is drawn until a flush.
     */
    private static void ring(GuiGraphics g, float cx, float cy, float rInner, float rOuter, int color) {
        Matrix4f m = g.pose().last().pose();
        VertexConsumer vc = GuiShapes.buffer(g);
        for (int i = 0; i < SEG; i++) {
            float u0x = UX[i], u0y = UY[i];
            float u1x = UX[i + 1], u1y = UY[i + 1];
            vc.addVertex(m, cx + u0x * rOuter, cy + u0y * rOuter, 0).setColor(color);
            vc.addVertex(m, cx + u0x * rInner, cy + u0y * rInner, 0).setColor(color);
            vc.addVertex(m, cx + u1x * rInner, cy + u1y * rInner, 0).setColor(color);
            vc.addVertex(m, cx + u1x * rOuter, cy + u1y * rOuter, 0).setColor(color);
        }
    }

    public static void render(GuiGraphics g, HudLayout.Minimap m) {
        if (!m.pill().isEmpty()) {
            Draw.sprite(g, Sprites.Hud.MINIMAP_PILL, m.pill());
        }

        float cx = m.cx(), cy = m.cy(), r = m.r();

        // The solid dark field, reaching half a pixel inside the map's rim.
        ring(g, cx, cy, r - 0.5f, r + 1.5f, 0xFF05040C);

        // The stacked mold.
        for (int i = 0; i < MOLD.length; i++) {
            ring(g, cx, cy, r + MOLD[i][0], r + MOLD[i][1], MOLD_C[i]);
        }
        // A faint pale highlight line, then the dark outer edge.
        ring(g, cx, cy, r + 4.78f, r + 5.13f, 0x80FFF1BF);
        // Drawn after the highlight and starting at r + 5.0, this edge covers the highlight's
        // outer part. Only 4.78 to 5.0 of the highlight stays visible.
        ring(g, cx, cy, r + 5.0f, r + 5.8f, 0xFF05040C);

        // The sapphire stud crown...
        float rd = r + 3.25f;
        // Studs and dots sit at r + 3.25, inside the 3.0 to 3.6 pale mold band. Degrees follow the
        // same clockwise-from-top convention as the unit tables.
        for (int deg : STUDS) {
            double t = Math.toRadians(deg);
            sapphire(g, cx + (float) Math.sin(t) * rd, cy - (float) Math.cos(t) * rd);
        }
        // ...and the magicule points between.
        for (int deg : DOTS) {
            double t = Math.toRadians(deg);
            GuiShapes.disc(g, cx + (float) Math.sin(t) * rd, cy - (float) Math.cos(t) * rd,
                    0.9f, 0xFFFFF1BF);
        }
        g.flush(); // the batched shapes go down before the glow and sprite draws

        // The N medallion with its soft light.
        Glow.AZURE.draw(g, m.northX() + 4, m.northY() + 4.5f, 8f, 0.9f);
        Draw.sprite(g, Sprites.Hud.MINIMAP_NORTH, m.northX(), m.northY());
    }

    /**
     * Each disc covers the previous one, so the order matters. It runs from the dark 2.1 outline
     * down to a small white glint offset up and left.
     */
    static void sapphire(GuiGraphics g, float cx, float cy) {
        GuiShapes.disc(g, cx, cy, 2.1f, 0xFF05040C);
        GuiShapes.disc(g, cx, cy, 1.6f, 0xFF0A2A7A);
        GuiShapes.disc(g, cx - 0.15f, cy - 0.2f, 1.3f, 0xFF2F8BFF);
        GuiShapes.disc(g, cx - 0.45f, cy - 0.5f, 0.7f, 0xFF8FD0FF);
        GuiShapes.disc(g, cx - 0.56f, cy - 0.64f, 0.4f, 0xE6FFFFFF);
    }
}
