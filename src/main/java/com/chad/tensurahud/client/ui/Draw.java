package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.hud.render.GuiShapes;
import com.chad.tensurahud.client.layout.Rect;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The drawing facade. Shapes are GuiShapes geometry queued in the gui buffer until {@link #endGeom} or the
 * next textured draw; textures draw at once, after whatever is queued, so layering follows call order.
 */
public final class Draw {
    private static final double TURN = Math.PI * 2;

    private Draw() {}

    /** Corner-to-corner fill. */
    public static void fill(GuiGraphics g, float x0, float y0, float x1, float y1, int argb) {
        GuiShapes.rect(g, x0, y0, x1, y1, argb);
    }

    public static void fill(GuiGraphics g, Rect r, int argb) {
        fill(g, r.x(), r.y(), r.right(), r.bottom(), argb);
    }

    /** A frame {@code thickness} wide inside x, y, w, h; corners are drawn once so translucent colours do not double. */
    public static void outline(GuiGraphics g, float x, float y, float w, float h, float thickness, int argb) {
        fill(g, x, y, x + w, y + thickness, argb);
        fill(g, x, y + h - thickness, x + w, y + h, argb);
        fill(g, x, y + thickness, x + thickness, y + h - thickness, argb);
        fill(g, x + w - thickness, y + thickness, x + w, y + h - thickness, argb);
    }

    public static void hline(GuiGraphics g, float x, float y, float length, float thickness, int argb) {
        fill(g, x, y, x + length, y + thickness, argb);
    }

    public static void vline(GuiGraphics g, float x, float y, float length, float thickness, int argb) {
        fill(g, x, y, x + thickness, y + length, argb);
    }

    public static void vGradient(GuiGraphics g, float x0, float y0, float x1, float y1, int top, int bottom) {
        GuiShapes.vGradient(g, x0, y0, x1, y1, top, bottom);
    }

    public static void hGradient(GuiGraphics g, float x0, float y0, float x1, float y1, int left, int right) {
        if (x1 <= x0 || y1 <= y0) return;
        Matrix4f m = g.pose().last().pose();
        VertexConsumer b = GuiShapes.buffer(g);
        b.addVertex(m, x0, y0, 0).setColor(left);
        b.addVertex(m, x0, y1, 0).setColor(left);
        b.addVertex(m, x1, y1, 0).setColor(right);
        b.addVertex(m, x1, y0, 0).setColor(right);
    }

    /** A stand-alone antialiased line, drawn at once. */
    public static void line(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int argb) {
        lineGeom(g, x0, y0, x1, y1, width, argb);
        endGeom(g);
    }

    /** An antialiased line with square ends, queued. */
    public static void lineGeom(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int argb) {
        GuiShapes.lineAA(g, x0, y0, x1, y1, width, argb);
    }

    /** An antialiased line whose ends fade too, over one physical pixel like its sides, queued. */
    public static void smoothLineGeom(GuiGraphics g, float x0, float y0, float x1, float y1, float width, int argb) {
        float dx = x1 - x0, dy = y1 - y0, length = (float) Math.hypot(dx, dy);
        if (length < .001f) return;
        float ux = dx / length, uy = dy / length, fringe = Ui.px() / 2;
        // As in GuiShapes.lineAA, strokes thinner than a pixel fade instead of thinning; short ones likewise along.
        float base = Math.max(0, width / 2 - fringe), ramp = width / 2 + fringe;
        float[] along = {-fringe, Math.min(fringe, length / 2), Math.max(length - fringe, length / 2), length + fringe};
        float[] across = {-ramp, -base, base, ramp};
        int core = GuiShapes.alpha(argb, Math.min(1, width / (2 * fringe)) * Math.min(1, length / (2 * fringe)));
        Matrix4f m = g.pose().last().pose();
        VertexConsumer b = GuiShapes.buffer(g);
        // A 4 x 4 grid of points; only the middle four are solid, so every edge fades out.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                vertex(b, m, x0, y0, ux, uy, along[i], across[j], i > 0 && j > 0, core);
                vertex(b, m, x0, y0, ux, uy, along[i], across[j + 1], i > 0 && j < 2, core);
                vertex(b, m, x0, y0, ux, uy, along[i + 1], across[j + 1], i < 2 && j < 2, core);
                vertex(b, m, x0, y0, ux, uy, along[i + 1], across[j], i < 2 && j > 0, core);
            }
        }
    }

    private static void vertex(VertexConsumer b, Matrix4f m, float x, float y, float ux, float uy,
                               float along, float across, boolean solid, int core) {
        b.addVertex(m, x + ux * along - uy * across, y + uy * along + ux * across, 0)
                .setColor(solid ? core : core & 0xFFFFFF);
    }

    /** Draws the queued geometry now. */
    public static void endGeom(GuiGraphics g) {
        g.flush();
    }

    /** Antialiased annulus, queued. */
    public static void ring(GuiGraphics g, float cx, float cy, float innerR, float outerR, int argb) {
        GuiShapes.arcAA(g, cx, cy, innerR, outerR, 0, TURN, 0, argb);
    }

    /** Antialiased filled circle, queued. */
    public static void disc(GuiGraphics g, float cx, float cy, float r, int argb) {
        GuiShapes.arcAA(g, cx, cy, 0, r, 0, TURN, 0, argb);
    }

    /**
     * Clips to the corners x0,y0..x1,y1 given in the current pose's units; {@link #unclip} ends it. Clips nest: the
     * GUI's scissor stack cuts each one to the clip around it.
     */
    public static void clip(GuiGraphics g, float x0, float y0, float x1, float y1) {
        // What is queued is drawn first, so it keeps the clip it was drawn under.
        endGeom(g);
        Rect box = box(g.pose().last().pose(), x0, y0, x1, y1);
        g.enableScissor(box.x(), box.y(), box.right(), box.bottom());
    }

    public static void unclip(GuiGraphics g) {
        endGeom(g);
        g.disableScissor();
    }

    /** The GUI-pixel box covering the two corners after {@code pose}, rounded outward. */
    static Rect box(Matrix4f pose, float x0, float y0, float x1, float y1) {
        Vector3f a = pose.transformPosition(new Vector3f(x0, y0, 0)), b = pose.transformPosition(new Vector3f(x1, y1, 0));
        int left = (int) Math.floor(Math.min(a.x, b.x)), top = (int) Math.floor(Math.min(a.y, b.y));
        return new Rect(left, top, (int) Math.ceil(Math.max(a.x, b.x)) - left, (int) Math.ceil(Math.max(a.y, b.y)) - top);
    }

    /** At the sprite's natural size. */
    public static void sprite(GuiGraphics g, Sprite s, float x, float y) {
        sprite(g, s, x, y, s.w(), s.h());
    }

    public static void sprite(GuiGraphics g, Sprite s, Rect r) {
        sprite(g, s, r.x(), r.y(), r.w(), r.h());
    }

    /** Stretched to w x h. */
    public static void sprite(GuiGraphics g, Sprite s, float x, float y, float w, float h) {
        region(g, s.id(), x, y, w, h, 0, 0, 1, 1, -1);
    }

    /** One cell at its natural size. */
    public static void cell(GuiGraphics g, Sheets.SpriteSheet sheet, int cell, float x, float y) {
        cell(g, sheet, cell, x, y, sheet.cellW());
    }

    /** One cell {@code size} wide, keeping its proportions. */
    public static void cell(GuiGraphics g, Sheets.SpriteSheet sheet, int cell, float x, float y, int size) {
        region(g, sheet.id(), x, y, size, size * sheet.cellH() / (float) sheet.cellW(),
                cell / (float) sheet.cells(), 0, (cell + 1) / (float) sheet.cells(), 1, -1);
    }

    /** The whole smooth texture stretched to w x h. */
    public static void tex(GuiGraphics g, SmoothTex t, float x, float y, float w, float h, float alpha) {
        region(g, t.id(), x, y, w, h, 0, 0, 1, 1, GuiShapes.alpha(-1, alpha));
    }

    /** The texels u, v, uw x vh of {@code t} at x, y, at its natural scale. */
    public static void texRegion(GuiGraphics g, SmoothTex t, float x, float y, int u, int v, int uw, int vh) {
        float tw = t.texW(), th = t.texH();
        region(g, t.id(), x, y, uw * t.w() / tw, vh * t.h() / th, u / tw, v / th, (u + uw) / tw, (v + vh) / th, -1);
    }

    /**
     * The part of {@code t}, placed at x, y at its natural size, inside the ring innerR..outerR around cx, cy, from
     * {@code start} over {@code sweep} radians clockwise from twelve o'clock (a negative sweep runs back).
     */
    public static void texArc(GuiGraphics g, SmoothTex t, float x, float y, float cx, float cy,
                              float innerR, float outerR, double start, double sweep) {
        if (sweep == 0 || outerR <= innerR) return;
        // Swept forward from the other end, so the quads keep their winding.
        if (sweep < 0) {
            start += sweep;
            sweep = -sweep;
        }
        // 64 strips per turn, as GuiShapes.arc draws rings.
        int strips = (int) Math.ceil(sweep / TURN * 64);
        float[] q = new float[strips * 16];
        for (int i = 0; i < strips; i++) {
            // Corners outer, inner, inner, outer: the order GuiShapes.arc uses.
            for (int c = 0; c < 4; c++) {
                double a = start + sweep * (i + (c < 2 ? 0 : 1)) / strips;
                float r = c == 0 || c == 3 ? outerR : innerR;
                float px = cx + (float) Math.sin(a) * r, py = cy - (float) Math.cos(a) * r;
                int k = i * 16 + c * 4;
                q[k] = px;
                q[k + 1] = py;
                q[k + 2] = (px - x) / t.w();
                q[k + 3] = (py - y) / t.h();
            }
        }
        quads(g, t.id(), -1, q);
    }

    /** The whole texture, {@code texW} x {@code texH} pixels, stretched to w x h and tinted. */
    public static void texture(GuiGraphics g, ResourceLocation id, int x, int y, int w, int h, int texW, int texH, int argb) {
        region(g, id, x, y, w, h, 0, 0, 1, 1, argb);
    }

    public static boolean textureExists(ResourceLocation id) {
        return Minecraft.getInstance().getResourceManager().getResource(id).isPresent();
    }

    /** Texture coordinates u0,v0..u1,v1 (0..1) drawn into x, y, w, h. */
    private static void region(GuiGraphics g, ResourceLocation id, float x, float y, float w, float h,
                               float u0, float v0, float u1, float v1, int argb) {
        if (w <= 0 || h <= 0) return;
        quads(g, id, argb, x, y, u0, v0, x, y + h, u0, v1, x + w, y + h, u1, v1, x + w, y, u1, v0);
    }

    /** Textured quads, four x, y, u, v vertices each, drawn at once after everything queued. */
    private static void quads(GuiGraphics g, ResourceLocation id, int argb, float... v) {
        SpriteBatch.flushForImmediate(g);
        RenderSystem.setShaderTexture(0, id);
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f m = g.pose().last().pose();
        BufferBuilder b = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        for (int i = 0; i < v.length; i += 4) b.addVertex(m, v[i], v[i + 1], 0).setUv(v[i + 2], v[i + 3]).setColor(argb);
        BufferUploader.drawWithShader(b.buildOrThrow());
        RenderSystem.disableBlend();
    }
}
