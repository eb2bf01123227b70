/*
 * Paints buttons for each ButtonDesign and computes where their labels may go. paint tries, in
 * turn, the obsidian glass skin, the chapter frame, the chapter tile for small classic buttons, a
 * three-slice illustrated texture, and finally a flat compact frame. textArea uses the same
 * obsidian, chapter, size, texture and high-contrast tests to choose the label insets. Each Art
 * entry holds a texture's source region, its end-cap width in texture pixels, an accent colour for
 * the compact frame and a vertical label shift.
 */
package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.Palette;
import com.chad.tensurahud.client.ui.SpriteBatch;
import com.chad.tensurahud.client.ui.Ui;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Three-slice illustrated button frames, with a flat fallback for small controls. */
public final class IllustratedButtonFrames {
    /**
     * textureW and textureH are the full image size used to scale UVs. x, y, w and h are the
     * source region, cap is each end's width in texture pixels, and textDy is a fraction of the
     * button height.
     */
    private record Art(
            ResourceLocation texture,
            int textureW,
            int textureH,
            int x,
            int y,
            int w,
            int h,
            int cap,
            int accent,
            float textDy) {}

    private static Art art(final String name, final int textureW, final int textureH,
                           final int x, final int y, final int w, final int h, final int cap,
                           final int accent, final float textDy) {
        return new Art(TensuraInterface.id("textures/gui/button_designs/" + name + ".png"),
                textureW, textureH, x, y, w, h, cap, accent, textDy);
    }

    // Texture size, source region, end-cap width, accent colour and label offset per design.
    private static final Art ROYAL = art("quest", 1024, 256, 0, 44, 1024, 168, 180, 0xFF38BDF8, 0f);
    private static final Art ASTRAL = art("astral", 2110, 745, 29, 84, 2052, 550, 492, 0xFFB6B4FF, 0f);
    private static final Art DRAGON = art("dragon", 2095, 751, 15, 112, 2066, 501, 496, 0xFFFFAA5D, 0.08f);
    private static final Art SIGIL = art("sigil", 2172, 724, 0, 101, 2172, 510, 521, 0xFF75DBFF, 0f);
    private static final Art ARCHIVE = art("archive", 2098, 750, 15, 128, 2068, 533, 393, 0xFFB7D4E9, -0.07f);
    private static final Art SLIME = art("slime", 2073, 758, 49, 138, 1975, 472, 375, 0xFF74FFF0, 0f);
    private static final Art DEMON = art("demon", 2095, 750, 20, 99, 2055, 554, 473, 0xFFEBA6FF, 0f);
    private static final Art HERO = art("hero", 2172, 724, 27, 101, 2118, 506, 487, 0xFFEDF5FF, 0f);
    private static final Art VERDANT = art("verdant", 2172, 724, 12, 94, 2149, 541, 494, 0xFF7AF3B5, 0f);
    private static final Art FORGE = art("forge", 2079, 756, 20, 133, 2039, 489, 469, 0xFFFFBC72, 0f);
    private static final Art STORM = art("storm", 2172, 724, 26, 129, 2120, 465, 488, 0xFF9BE9FF, 0f);
    private static final Art ABYSS = art("abyss", 2172, 724, 12, 136, 2148, 462, 494, 0xFF94E9DF, 0f);

    private IllustratedButtonFrames() {}

    /**
     * Designs not listed here fall back to ROYAL.
     */
    private static Art art(final ButtonDesign design) {
        return switch (design) {
            case CLASSIC -> ROYAL;
            case CRYSTAL -> ASTRAL;
            case OBSIDIAN -> DRAGON;
            case RUNIC -> SIGIL;
            case SCROLL -> ARCHIVE;
            case FORGED -> SLIME;
            case DEMON -> DEMON;
            case HERO -> HERO;
            case VERDANT -> VERDANT;
            case DWARVEN -> FORGE;
            case STORM -> STORM;
            case ABYSS -> ABYSS;
            default -> ROYAL;
        };
    }

    /**
     * Illustrated frames need at least 60×18; anything smaller is drawn with the compact frame.
     */
    private static boolean full(final Rect rect) {
        return rect.w() >= 60 && rect.h() >= 18;
    }

    /**
     * Scales the texture cap by the ratio of button height to art height, with a minimum of 7 and
     * a maximum of a quarter of the width so the middle keeps at least half. For DRAGON at 100×20:
     * round(20·496/501) = 20, and min(25, max(7, 20)) = 20.
     */
    private static int cap(final Art art, final Rect rect) {
        return Math.min(rect.w() / 4, Math.max(7, Math.round((float) (rect.h() * art.cap) / art.h)));
    }

    /** Classic-design buttons of sufficient size use the chapter frame. */
    static boolean chapter(final ButtonDesign design, final Rect rect) {
        return design == ButtonDesign.CLASSIC && rect.w() >= 60 && rect.h() >= 14 && !Ui.highContrast();
    }

    /** Keep labels inside the readable part of every illustrated tile or metal frame. */
    public static Rect textArea(final ButtonDesign design, final Rect rect) {
        if (design == ButtonDesign.OBSIDIAN_GLASS) {
            return ObsidianButtonSkin.textArea(rect);
        }
        if (chapter(design, rect)) {
            final int cap = ChapterFrameArt.textInset(rect.h());
            return new Rect(rect.x() + cap, rect.y(), Math.max(1, rect.w() - cap * 2), rect.h());
        }
        final Art art = art(design);
        final boolean illustrated = full(rect) && Draw.textureExists(art.texture) && !Ui.highContrast();
        // Illustrated frames keep labels 3 px inside the end caps; other frames use a flat 5 px.
        // The width never drops below 1.
        final int inset = illustrated ? cap(art, rect) + 3 : 5;
        // On the illustrated frame the label is shifted by a fraction of the height. For example,
        // DRAGON at 20px moves it down by round(1.6) = 2.
        return new Rect(rect.x() + inset, rect.y() + (illustrated ? Math.round(art.textDy * rect.h()) : 0),
                Math.max(1, rect.w() - inset * 2), rect.h());
    }

    public static void paint(final GuiGraphics g, final ButtonDesign design, final Rect rect,
                             final boolean active, final float hover, final boolean accessory,
                             final boolean focused, final float opacity) {
        // Nothing is drawn for an empty rect or an opacity close to zero.
        if (rect.isEmpty() || opacity <= 0.002f) {
            return;
        }
        if (design == ButtonDesign.OBSIDIAN_GLASS) {
            ObsidianButtonSkin.paint(g, rect, active, hover, accessory, focused, false, opacity);
            return;
        }
        if (chapter(design, rect)) {
            ChapterButtonFrame.paint(g, rect, active, hover, accessory, focused, opacity);
            return;
        }
        // Classic buttons too small for the chapter frame get the chapter tile, not the ROYAL
        // texture.
        if (design == ButtonDesign.CLASSIC && !Ui.highContrast()) {
            ChapterButtonFrame.tile(g, rect, active, hover, accessory, opacity);
            return;
        }
        final Art art = art(design);
        if (!full(rect) || !Draw.textureExists(art.texture) || Ui.highContrast()) {
            compact(g, rect, art.accent, active, hover, accessory, opacity);
            return;
        }

        final int cap = cap(art, rect);
        // Inactive buttons use a tint of 0.52. Active ones use 0.76 for accessory, checked before
        // focus, 0.98 for focused, and otherwise 0.85 rising to 1.0 at full hover.
        final float bright = active
                ? (accessory ? 0.76f : focused ? 0.98f : 0.85f + 0.15f * hover)
                : 0.52f;
        final float alpha = opacity * (active ? 1.0f : 0.6f);
        // Pending sprites are flushed before the colour and blend state are changed for these
        // blits.
        SpriteBatch.flushForImmediate(g);
        g.setColor(bright, bright, bright, alpha);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        try {
            // Left cap, then the middle stretched from art.w − 2·art.cap texture pixels to rect.w
            // − 2·cap, then the right cap; the caps keep their proportions while the middle
            // stretches.
            g.blit(art.texture, rect.x(), rect.y(), cap, rect.h(),
                    art.x, art.y, art.cap, art.h, art.textureW, art.textureH);
            g.blit(art.texture, rect.x() + cap, rect.y(), rect.w() - cap * 2, rect.h(),
                    art.x + art.cap, art.y, art.w - art.cap * 2, art.h, art.textureW, art.textureH);
            g.blit(art.texture, rect.right() - cap, rect.y(), cap, rect.h(),
                    art.x + art.w - art.cap, art.y, art.cap, art.h, art.textureW, art.textureH);
        } finally {
            // This runs even if a blit throws, so later drawing is not left tinted or blended.
            RenderSystem.disableBlend();
            g.setColor(1f, 1f, 1f, 1f);
        }
        // The cyan hover outline fades with hover, peaking at 35% of opacity.
        if (active && hover > 0.01f) {
            Draw.outline(g, rect.x(), rect.y(), rect.w(), rect.h(), Ui.px(),
                    Palette.alpha(0xFF00E5FF, opacity * hover * 0.35f));
        }
    }

    /** Flat frame used for small buttons, missing textures or high contrast. */
    private static void compact(final GuiGraphics g, final Rect rect, final int accent,
                                final boolean active, final float hover, final boolean accessory,
                                final float opacity) {
        // The border uses the accent only when active and grey otherwise. The layers are a dark
        // base, an outline 1 px in, an inner fill 2 px in and a top highlight 4 px in from the
        // sides. The inner fill colour goes by accessory first, then hover above 0.1, then idle.
        final int border = Palette.alpha(active ? accent : 0xFF5D6386, opacity);
        Draw.fill(g, rect, Palette.alpha(0xFF071327, opacity));
        Draw.outline(g, rect.x() + 1, rect.y() + 1, rect.w() - 2, rect.h() - 2, Ui.px(), border);
        Draw.fill(g, rect.x() + 2, rect.y() + 2, rect.right() - 2, rect.bottom() - 2,
                Palette.alpha(accessory ? 0xFF06101D : hover > 0.1 ? 0xFF17324A : 0xFF0B1A30, opacity));
        Draw.hline(g, rect.x() + 4, rect.y() + 2, Math.max(1, rect.w() - 8), 1f, border);
    }
}
