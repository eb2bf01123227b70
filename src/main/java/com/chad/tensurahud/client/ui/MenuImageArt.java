/*
 * Draws two image textures for the menu: an astrolabe (plain, faded by an entry-animation part,
 * ink-revealed, or rotated) and a three-slice button frame. Each method returns false when high
 * contrast is on or the texture is missing. astrolabePiece instead returns true for a part scaled
 * or faded to nothing, since nothing remains to draw. Colour, blend and pose changes are undone in
 * finally blocks so later GUI draws are unaffected.
 */
package com.chad.tensurahud.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;

/** Image-based menu styling. */
public final class MenuImageArt {
    private static final SmoothTex ASTROLABE = new SmoothTex(
            "textures/gui/menu_art/astrolabe.png", 1254, 1254, 320, 320);
    private static final SmoothTex BUTTON = new SmoothTex(
            "textures/gui/menu_art/button_frame.png", 2172, 724, 204, 20);

    /**
     * Source region of the frame inside the 2172x724 texture: u 4 to 2168, v 208 to 516;
     * BUTTON_CAP is the width of each end cap in texture pixels.
     */
    private static final int BUTTON_U = 4;
    private static final int BUTTON_V = 208;
    private static final int BUTTON_W = 2164;
    private static final int BUTTON_H = 308;
    private static final int BUTTON_CAP = 160;

    private MenuImageArt() {}

    public static boolean astrolabe(GuiGraphics g, float cx, float cy, float radius, int viewportSize) {
        return astrolabe(g, cx, cy, radius, viewportSize, 1f);
    }

    /** Astrolabe scaled and faded by one {@link MenuPieceEntry.Part}. */
    public static boolean astrolabePiece(GuiGraphics g, float cx, float cy, float radius, int viewportSize,
                                         MenuPieceEntry.Part part) {
        if (part.scale() <= 0.002f || part.alpha() <= 0.002f) return true; // drawn nothing, done
        if (Ui.highContrast() || !Draw.textureExists(ASTROLABE.id())) return false;
        // The ring radius fills 86% of half the image, so radius 86 gives diameter 200; the
        // viewport minus a 12 margin (at least 1) caps it, e.g. a viewport of 150 gives 138.
        float diameter = Math.min(radius * 2f / 0.86f, Math.max(1, viewportSize - 12));
        diameter *= part.scale();
        Draw.tex(g, ASTROLABE, cx - diameter / 2f, cy - diameter / 2f,
                diameter, diameter, 0.88f * part.alpha());
        return true;
    }

    public static boolean astrolabe(GuiGraphics g, float cx, float cy, float radius, int viewportSize,
                                    float cover) {
        if (Ui.highContrast() || !Draw.textureExists(ASTROLABE.id())) return false;
        float diameter = Math.min(radius * 2f / 0.86f, Math.max(1, viewportSize - 12));
        // The same diameter rule as astrolabePiece, but drawn through InkReveal with the cover
        // amount and a fixed 0.88 opacity.
        InkReveal.texture(g, ASTROLABE, cx - diameter / 2f, cy - diameter / 2f, diameter, diameter,
                cx, cy, radius, cover, 0.88f);
        return true;
    }

    /**
     * Astrolabe of the given size, rotated by {@code degrees} about its centre. Returns false when
     * nothing was drawn (high contrast, missing texture or faded out).
     */
    public static boolean astrolabeRotated(GuiGraphics g, float cx, float cy, float size, float degrees,
                                           float alpha) {
        if (Ui.highContrast() || !Draw.textureExists(ASTROLABE.id()) || alpha <= 0.002f) return false;
        g.pose().pushPose();
        try {
            g.pose().translate(cx, cy, 0f);
            // A zero angle skips the rotation but still draws about the translated centre.
            if (degrees != 0f) g.pose().mulPose(Axis.ZP.rotationDegrees(degrees));
            Draw.tex(g, ASTROLABE, -size / 2f, -size / 2f, size, size, alpha);
            return true;
        } finally {
            g.pose().popPose();
        }
    }

    /**
     * Three-slice button frame stretched across the rect, dimmed and tinted when not focused. Only
     * drawn for widths of at least 56 and heights from 14 to 26; returns false otherwise.
     */
    public static boolean buttonFrame(GuiGraphics g, int x, int y, int w, int h, boolean focused,
                                      float glow, boolean pressed, float alpha) {
        if (Ui.highContrast() || w < 56 || h < 14 || h > 26
                || alpha <= 0.002f || !Draw.textureExists(BUTTON.id())) return false;
        // The end cap keeps the texture's cap-to-height ratio (160/308), is at least 6 and at most
        // a quarter of the width; h=20 gives round(10.39)=10, and w=56 allows up to 14, so cap is
        // 10.
        int cap = Math.min(w / 4, Math.max(6, Math.round(h * BUTTON_CAP / (float) BUTTON_H)));
        // Focused frames paint at 0.84 of alpha (0.55 while pressed); unfocused ones at 0.22 and
        // tinted bluish-grey below.
        float paint = alpha * (focused ? (pressed ? 0.55f : 0.84f) : 0.22f);
        SpriteBatch.flushForImmediate(g);
        g.setColor(focused ? 1f : 0.55f, focused ? 1f : 0.60f, focused ? 1f : 0.70f, paint);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        try {
            g.blit(BUTTON.id(), x, y, cap, h, BUTTON_U, BUTTON_V, BUTTON_CAP, BUTTON_H,
                    BUTTON.texW(), BUTTON.texH());
            // The middle slice stretches the 1844-pixel centre strip across whatever width remains
            // between the two caps.
            g.blit(BUTTON.id(), x + cap, y, w - cap * 2, h, BUTTON_U + BUTTON_CAP, BUTTON_V,
                    BUTTON_W - BUTTON_CAP * 2, BUTTON_H, BUTTON.texW(), BUTTON.texH());
            g.blit(BUTTON.id(), x + w - cap, y, cap, h, BUTTON_U + BUTTON_W - BUTTON_CAP, BUTTON_V,
                    BUTTON_CAP, BUTTON_H, BUTTON.texW(), BUTTON.texH());
        } finally {
            RenderSystem.disableBlend();
            g.setColor(1f, 1f, 1f, 1f);
        }
        // The cyan glow outline is only drawn for focused buttons, scaled by both glow and alpha.
        if (focused && glow > 0.001f) {
            Draw.outline(g, x, y, w, h, Ui.px(), Palette.alpha(0xFF69D5E8, alpha * glow * 0.85f));
        }
        return true;
    }
}
