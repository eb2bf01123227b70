package com.chad.tensurahud.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The glow halos, one texture per tint.
 */
public enum Glow {
    CYAN(Sprites.Smooth.GLOW_CYAN),
    GOLD(Sprites.Smooth.GLOW_GOLD),
    VIOLET(Sprites.Smooth.GLOW_VIOLET),
    RED(Sprites.Smooth.GLOW_RED),
    AZURE(Sprites.Smooth.GLOW_AZURE);

    public final SmoothTex tex;

    Glow(SmoothTex tex) {
        this.tex = tex;
    }

    /** Centered halo with the given half-size. */
    public void draw(GuiGraphics g, float cx, float cy, float halfSize, float alpha) {
        // The halo is drawn 2 * halfSize square, offset so that its centre is cx,cy.
        Draw.tex(g, tex, cx - halfSize, cy - halfSize, 2f * halfSize, 2f * halfSize, alpha);
    }

    /** The halo tint matching a gem; everything else reads as cyan. */
    public static Glow forGem(Gem g) {
        // EMERALD, PEARL, CYAN and ONYX all fall to the default CYAN halo.
        return switch (g) {
            case TOPAZ -> GOLD;
            case AMETHYST -> VIOLET;
            case RUBY -> RED;
            case SAPPHIRE -> AZURE;
            default -> CYAN;
        };
    }
}
