package com.chad.tensurahud.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The jewelled rank-bead colours, with a primary and secondary face per gem.
 */
public enum Gem {
    /**
     * Constructor order is light gleam, coloured core, deep shade.
     */
    SAPPHIRE  ( 0xFFBFF0FF, 0xFF2F8BFF, 0xFF0A2A7A),
    TOPAZ     ( 0xFFFFF3B0, 0xFFFFB21F, 0xFF8A4A00),
    RUBY      ( 0xFFFFC0B8, 0xFFE0263A, 0xFF5E0612),
    AMETHYST  ( 0xFFEBD2FF, 0xFFA04DFF, 0xFF3C0C78),
    EMERALD   ( 0xFFCFFFE0, 0xFF2FD27A, 0xFF0A5A2E),
    PEARL     ( 0xFFFFFFFF, 0xFFE9E4F5, 0xFF8A86A8),
    CYAN      ( 0xFFE0FFFF, 0xFF3FE6FF, 0xFF0A5A7A),
    ONYX      ( 0xFF9AA0C8, 0xFF3A3F5E, 0xFF101326);

    /** Light gleam. */
    public final int light;
    /** Coloured core - the primary tint. */
    public final int core;
    /** Deep shade. */
    public final int dark;

    Gem(int light, int core, int dark) {
        this.light = light;
        this.core = core;
        this.dark = dark;
    }

    /** Atlas cell of a face: sheets are ORDINAL,primary / ORDINAL,secondary
     *  pairs in this enum's order. */
    public int cell(boolean primary) {
        // Cells come in pairs per constant. For example, RUBY (ordinal 2) uses cell 4 for primary
        // and 5 for secondary, so reordering constants shifts every cell.
        return 2 * ordinal() + (primary ? 0 : 1);
    }

    /** The jewel sheet fitting a nominal bead size. */
    public static Sheets.SpriteSheet sheet(int beadPx) {
        // At most 7 uses the 6px sheet, 8 to 10 the 8px sheet, and above that the 12px sheet.
        // seat() uses the same thresholds and must stay in step.
        return beadPx <= 7 ? Sheets.GEMS_6 : beadPx <= 10 ? Sheets.GEMS_8 : Sheets.GEMS_12;
    }

    /** The rank-socket seat of the same size. */
    public static Sprite seat(int beadPx) {
        return beadPx <= 7 ? Sprites.Menu.GEM_SEAT_6 : beadPx <= 10 ? Sprites.Menu.GEM_SEAT_8 : Sprites.Menu.GEM_SEAT_12;
    }

    /** Top-left drawn at x,y. */
    public void draw(GuiGraphics g, int x, int y, int beadPx, boolean primary) {
        Draw.cell(g, sheet(beadPx), cell(primary), x, y);
    }

    /** Drawn centered on a point. */
    public void drawCentered(GuiGraphics g, float cx, float cy, int beadPx, boolean primary) {
        Sheets.SpriteSheet sh = sheet(beadPx);
        Draw.cell(g, sh, cell(primary), cx - sh.cellW() / 2f, cy - sh.cellH() / 2f, sh.cellW());
    }

    /** Drawn seated with its top-left at x,y: socket seat, then the jewel inset by 2. */
    public void drawSeated(GuiGraphics g, int x, int y, int beadPx, boolean primary) {
        Draw.sprite(g, seat(beadPx), x, y);
        draw(g, x + 2, y + 2, beadPx, primary);
    }

    /** Which gem a card shows as its rank. */
    public static Gem epRank(double ep, boolean weak, boolean strong) {
        // The flags are checked before EP, and strong wins over weak. For example, ep 250_000 with
        // neither flag gives SAPPHIRE.
        if (strong) return PEARL;
        if (weak) return AMETHYST;
        if (ep < 10_000) return ONYX;
        if (ep < 100_000) return EMERALD;
        if (ep < 1_000_000) return SAPPHIRE;
        if (ep < 10_000_000) return AMETHYST;
        return TOPAZ;
    }
}
