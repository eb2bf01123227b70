/*
 * Draws an ink-style reveal by splitting a shape into a 48 by 48 grid of quads and giving each
 * grid vertex an alpha from a precomputed InkPattern.Field at the current progress, so the stain
 * edge is interpolated smoothly across the quads. Three shapes use it: a colour disc panel, a
 * textured rectangle, and a full-screen colour fill. Each entry draws nothing at progress 0 or
 * below, and falls back to the plain Draw shape at progress 1 or above or when reduced motion is
 * on. Distance fields are built once per rectangle and cached, so each frame only turns exposures
 * into vertex colours.
 */
package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.hud.render.GuiShapes;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** Fixed-mesh Japanese-ink reveal. */
public final class InkReveal {
    /**
     * Grid resolution: 49 by 49 shared vertices, 2401 colour slots, forming 48 by 48 quads.
     */
    private static final int STEPS = 48;
    /**
     * Multi-seed field over the normalized square from -1 to 1, reused by every panel call because
     * the panel always maps onto this square.
     */
    private static final InkPattern.Field PANEL = new InkPattern.Field(STEPS, -1f, -1f, 2f, 2f);
    private record FieldKey(ResourceLocation texture, boolean centreOnly) {}
    private record PreparedField(float x, float y, float w, float h,
            InkPattern.Field field) {}
    /**
     * One prepared field per texture and mode; an entry is replaced when that texture is drawn
     * with a different local rectangle.
     */
    private static final Map<FieldKey, PreparedField> FIELDS = new HashMap<>();
    /**
     * Single cached centre-only field for the screen fill, keyed only by the screen's normalized
     * extents.
     */
    private static PreparedField centreFill;

    private InkReveal() {}

    public static void panel(GuiGraphics g, float cx, float cy, float radius, float progress, int colour) {
        if (progress <= 0f) return;
        if (progress >= 1f || Ui.reducedMotion()) {
            Draw.disc(g, cx, cy, radius * 0.95f, colour);
            return;
        }
        int width = STEPS + 1;
        int[] colours = new int[width * width];
        for (int y = 0; y <= STEPS; y++) for (int x = 0; x <= STEPS; x++) {
            int idx = y * width + x;
            float nx = -1f + 2f * x / STEPS, ny = -1f + 2f * y / STEPS;
            // Soft circular edge at 0.95 of the radius clips the square mesh to a disc.
            float inside = Math.max(0f, Math.min(1f, (0.95f - (float) Math.sqrt(nx * nx + ny * ny)) / 0.025f));
            colours[idx] = Palette.alpha(colour, inside * PANEL.exposure(idx, progress));
        }
        // Colours are computed per vertex first so each neighbouring quad reads the same value at
        // a shared corner.
        Matrix4f m = g.pose().last().pose();
        VertexConsumer buffer = GuiShapes.buffer(g);
        for (int y = 0; y < STEPS; y++) for (int x = 0; x < STEPS; x++) {
            int idx = y * width + x;
            float x0 = cx - radius + 2f * radius * x / STEPS;
            float x1 = cx - radius + 2f * radius * (x + 1) / STEPS;
            float y0 = cy - radius + 2f * radius * y / STEPS;
            float y1 = cy - radius + 2f * radius * (y + 1) / STEPS;
            // Corners go top-left, bottom-left, bottom-right, top-right; idx + width is the vertex
            // one row down and idx + 1 the one to the right.
            buffer.addVertex(m, x0, y0, 0f).setColor(colours[idx]);
            buffer.addVertex(m, x0, y1, 0f).setColor(colours[idx + width]);
            buffer.addVertex(m, x1, y1, 0f).setColor(colours[idx + width + 1]);
            buffer.addVertex(m, x1, y0, 0f).setColor(colours[idx + 1]);
        }
        Draw.endGeom(g);
    }

    public static void texture(GuiGraphics g, SmoothTex tex, float x, float y, float w, float h,
                               float cx, float cy, float zoomScale, float progress, float alpha) {
        texture(g, tex, x, y, w, h, cx, cy, zoomScale, progress, alpha, false);
    }

    /** Reveal a texture from its projected centre outwards. */
    public static void textureFromCentre(GuiGraphics g, SmoothTex tex, float x, float y,
                                         float w, float h, float cx, float cy, float zoomScale,
                                         float progress, float alpha) {
        texture(g, tex, x, y, w, h, cx, cy, zoomScale, progress, alpha, true);
    }

    private static void texture(GuiGraphics g, SmoothTex tex, float x, float y, float w, float h,
                               float cx, float cy, float zoomScale, float progress, float alpha,
                               boolean centreOnly) {
        // An alpha of 0.002 or less would round to zero in every vertex, so the draw is skipped.
        if (progress <= 0f || alpha <= 0.002f || w <= 0 || h <= 0) return;
        if (progress >= 1f || Ui.reducedMotion()) {
            Draw.tex(g, tex, x, y, w, h, alpha); return;
        }

        // The mesh is drawn immediately, so pending batched geometry is flushed first.
        SpriteBatch.flushForImmediate(g);
        g.flush();
        // The shader colour is white so vertex alpha alone controls transparency; the finally
        // block restores it along with cull and blend state.
        g.setColor(1f, 1f, 1f, 1f);
        RenderSystem.setShaderTexture(0, tex.id());
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        try {
            // Field coordinates relative to the centre, divided by the zoom scale.
            float localX = (x - cx) / zoomScale, localY = (y - cy) / zoomScale;
            float localW = w / zoomScale, localH = h / zoomScale;
            FieldKey key = new FieldKey(tex.id(), centreOnly);
            PreparedField cached = FIELDS.get(key);
            // Exact float comparison means any change in position, size or zoom rebuilds the
            // field, which recomputes every vertex distance.
            if (cached == null || cached.x() != localX || cached.y() != localY
                    || cached.w() != localW || cached.h() != localH) {
                cached = new PreparedField(localX, localY, localW, localH,
                        new InkPattern.Field(STEPS, localX, localY, localW, localH, centreOnly));
                FIELDS.put(key, cached);
            }
            int width = STEPS + 1;
            int[] colours = new int[width * width];
            for (int i = 0; i < colours.length; i++) {
                int alphaValue = Math.round(255f * alpha * cached.field().exposure(i, progress));
                // Colour channels stay white so the texture keeps its own colours and only its
                // alpha is scaled by alpha times exposure.
                colours[i] = (alphaValue << 24) | 0x00FFFFFF;
            }
            Matrix4f m = g.pose().last().pose();
            BufferBuilder b = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                    DefaultVertexFormat.POSITION_TEX_COLOR);
            for (int ty = 0; ty < STEPS; ty++) for (int tx = 0; tx < STEPS; tx++) {
                int i = ty * width + tx;
                // u and v run from 0 to 1 across the grid, so the whole texture maps onto the
                // rectangle.
                vertex(b, m, x, y, w, h, tx / (float) STEPS, ty / (float) STEPS, colours[i]);
                vertex(b, m, x, y, w, h, tx / (float) STEPS, (ty + 1f) / STEPS, colours[i + width]);
                vertex(b, m, x, y, w, h, (tx + 1f) / STEPS, (ty + 1f) / STEPS, colours[i + width + 1]);
                vertex(b, m, x, y, w, h, (tx + 1f) / STEPS, ty / (float) STEPS, colours[i + 1]);
            }
            BufferUploader.drawWithShader(b.buildOrThrow());
        } finally {
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            g.setColor(1f, 1f, 1f, 1f);
        }
    }

    public static void fillFromCentre(GuiGraphics g, int screenW, int screenH, float progress,
                               int colour) {
        if (progress <= 0f || screenW <= 0 || screenH <= 0) return;
        if (progress >= 1f || Ui.reducedMotion()) {
            Draw.fill(g, 0f, 0f, screenW, screenH, colour);
            return;
        }
        // Half the screen diagonal normalizes the field so a screen corner lies at distance 1
        // before the wobble.
        float maxRadius = (float) Math.hypot(screenW / 2f, screenH / 2f);
        // For a 400 by 300 screen, maxRadius is 250, giving cfx -0.8 and cfy -0.6, so the field
        // spans -0.8 to 0.8 by -0.6 to 0.6.
        float cfx = -screenW / (2f * maxRadius), cfy = -screenH / (2f * maxRadius);
        if (centreFill == null || centreFill.x() != cfx || centreFill.y() != cfy) {
            centreFill = new PreparedField(cfx, cfy, -2f * cfx, -2f * cfy,
                    new InkPattern.Field(STEPS, cfx, cfy, -2f * cfx, -2f * cfy, true));
        }
        int width = STEPS + 1;
        int[] colours = new int[width * width];
        for (int i = 0; i < colours.length; i++) {
            colours[i] = Palette.alpha(colour, centreFill.field().exposure(i, progress));
        }
        Matrix4f m = g.pose().last().pose();
        VertexConsumer buffer = GuiShapes.buffer(g);
        for (int y = 0; y < STEPS; y++) for (int x = 0; x < STEPS; x++) {
            int i = y * width + x;
            // Quads cover the screen from the origin to screenW by screenH in GUI coordinates
            // under the current pose.
            float x0 = screenW * x / (float) STEPS, x1 = screenW * (x + 1f) / STEPS;
            float y0 = screenH * y / (float) STEPS, y1 = screenH * (y + 1f) / STEPS;
            buffer.addVertex(m, x0, y0, 0f).setColor(colours[i]);
            buffer.addVertex(m, x0, y1, 0f).setColor(colours[i + width]);
            buffer.addVertex(m, x1, y1, 0f).setColor(colours[i + width + 1]);
            buffer.addVertex(m, x1, y0, 0f).setColor(colours[i + 1]);
        }
        Draw.endGeom(g);
    }

    private static void vertex(BufferBuilder b, Matrix4f m, float x, float y,
                              float w, float h, float u, float v, int argb) {
        b.addVertex(m, x + w * u, y + h * v, 0f).setUv(u, v).setColor(argb);
    }
}
