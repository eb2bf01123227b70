package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.TensuraInterface;

import net.minecraft.resources.ResourceLocation;

/** Sprite sheets: equal cells in one row, drawn one cell at a time. */
public final class Sheets {
    /** The jewel sheets; 16 cells each, a primary and a secondary face per {@link Gem}. */
    public static final SpriteSheet GEMS_6 = gems(6);
    public static final SpriteSheet GEMS_8 = gems(8);
    public static final SpriteSheet GEMS_12 = gems(12);

    private Sheets() {}

    /** {@code cells} cells of {@code cellW} x {@code cellH} side by side; cell n starts at x = n * cellW. */
    public record SpriteSheet(ResourceLocation id, int cellW, int cellH, int cells) {}

    private static SpriteSheet gems(int px) {
        return new SpriteSheet(TensuraInterface.id("textures/gui/sheets/gems_" + px + ".png"), px, px,
                2 * Gem.values().length);
    }
}
