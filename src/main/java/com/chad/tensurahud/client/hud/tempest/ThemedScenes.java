/*
 * Holds one fixed scene per themed HUD style, built once in the static initializer, and draws it.
 * Each scene lists art blocks pinned to the screen, bars that clip a fills texture to a stat
 * fraction, text lines, and the geometry for skill tiles, hotbar, xp band and chips, all in canvas
 * units at twice the 640x360 HUD scale. vitals draws the VITALS blocks and action draws every
 * other block; each block runs begin, art, lines, chips and end, so the pose push and the
 * HudPieces begin/end stay paired. Text lines keep their built pieces and rebuild them only when a
 * hash of the values they show changes. Both draw entry points expect a style for which has
 * returns true.
 */
package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.render.HotbarSlotPainter;
import com.chad.tensurahud.client.hud.skill.HudSkills;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.Fmt;
import com.chad.tensurahud.client.ui.SmoothTex;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Theme scenes: placed art blocks, stat bars, text lines and hotbar geometry per themed style. */
public final class ThemedScenes {

    /**
     * Font ids in the tensura_hud namespace, passed to Style.withFont when a line builds its
     * pieces.
     */
    private static final ResourceLocation SANS_8 = rl("sans_8");
    private static final ResourceLocation SANS_9 = rl("sans_9");
    private static final ResourceLocation SANS_10 = rl("sans_10");
    private static final ResourceLocation SANS_16 = rl("sans_16");
    private static final ResourceLocation SANS_20 = rl("sans_20");
    private static final ResourceLocation CINZEL_8 = rl("heading_8");
    private static final ResourceLocation CINZEL_12 = rl("heading_l");
    private static final ResourceLocation CINZEL_14 = rl("heading_14");
    private static final ResourceLocation CINZEL_16 = rl("heading_xl16");

    /**
     * Opaque ARGB white: the default line colour and the value colour in stat.
     */
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * ax and ay are the share of the HUD's extra width and height beyond 640x360 that moves a
     * block's origin. For example, BC on an 800x400 HUD gives ox = round(0.5*160) = 80 and oy =
     * round(1*40) = 40.
     */
    private enum Pin { TL(0, 0), TC(.5f, 0), TR(1, 0), ML(0, .5f), MC(.5f, .5f), BL(0, 1), BC(.5f, 1);
        final float ax, ay;
        Pin(float ax, float ay) { this.ax = ax; this.ay = ay; }
    }

    /** One placed graphic: pins to the canvas and its art is drawn at canvas scale. */
    private record Block(HudPieces.Piece piece, Pin pin, int dy,
                         int bx, int by, int bw, int bh,
                         SmoothTex art, SmoothTex fills, SmoothTex over) {}

    /** A strip or arc ring, tracking a stat fraction. */
    private record Bar(int block, int stat, boolean arc, boolean vertical,
                       float a, float b, float c, float d,
                       float from, float to, float pad) {}

    /**
     * Chooses which model values a line hashes in build and how its pieces are laid out.
     */
    private enum Kind { HP, MP, AP, EP, LV_EP, LV_EP_MAX, LEVEL, FOOD, ARMOR, FOOD_ARMOR, EP_FOOD_ARMOR, PRESET }

    /** A text line: measured and built per value CHANGE, drawn per frame. */
    private static final class Line {
        /**
         * Index into Scene.blocks; the line is drawn only while that block is drawn.
         */
        final int block;
        final Kind kind;
        /**
         * x and base are canvas units; align is 0 for left, 1 for centre and 2 for right, as
         * lines() reads it.
         */
        final int x, base, align;
        /**
         * Font for the value pieces; labels and " / max" parts use SANS_8.
         */
        final ResourceLocation face;
        final int colour;
        /**
         * Ten piece slots; EP_FOOD_ARMOR adds the most, 3 + 1 + 2 + 1 + 2 = 9 pieces, so it fits.
         */
        final FormattedCharSequence[] text = new FormattedCharSequence[10];
        final int[] width = new int[10];
        final int[] tint = new int[10];
        /**
         * n is the count of pieces in use and total is the sum of their widths in GUI pixels, used
         * for alignment.
         */
        int n, total;
        /**
         * Hash of the values last built; Long.MIN_VALUE marks a line that has not been built yet.
         */
        long key = Long.MIN_VALUE;

        Line(int block, Kind kind, int x, int base, int align, ResourceLocation face, int colour) {
            this.block = block; this.kind = kind; this.x = x; this.base = base;
            this.align = align; this.face = face; this.colour = colour;
        }

        /**
         * Appends one piece: wraps the text in the given font face, stores its visual-order text
         * and measured width, and grows total. build resets n and total before adding again, and n
         * must stay below 10.
         */
        void add(Font font, String text, ResourceLocation face, int tint) {
            var comp = Component.literal(text)
                .withStyle(Style.EMPTY.withFont(face));
            this.text[n] = comp.getVisualOrderText();
            this.width[n] = font.width(this.text[n]);
            this.tint[n] = tint;
            total += width[n];
            n++;
        }
    }

    /**
     * Per-style layout; style picks the texture folder, while base picks the theme colours and is
     * what base() returns.
     */
    private static final class Scene {
        final HudStyle style, base;
        final ThemedHud.Theme theme;
        final List<Block> blocks = new ArrayList<>();
        final List<Bar> bars = new ArrayList<>();
        final List<Line> lines = new ArrayList<>();
        /**
         * Selection highlight texture drawn over the selected hotbar slot.
         */
        SmoothTex sel;
        int[] slots; // x,y pairs, one per skill tile (canvas coords)
        /**
         * -1 means no block holds the skill tiles or the hotbar.
         */
        int slotBlock = -1, hotbarBlock = -1, cellY;
        /**
         * Canvas x range, y and height of the xp band; the gap splits it only when gapTo >
         * gapFrom.
         */
        int xpFrom, xpTo, xpY, xpH, xpGapFrom, xpGapTo;
        int sockL, sockR, sockY, offhandX;
        int chipBlock = -1, chipX, chipY, chipRight;

        Scene(HudStyle style, HudStyle base) {
            // Tint and xp colours come from the base style's theme, not the themed style.
            this.style = style; this.base = base; this.theme = ThemedHud.theme(base);
            sel = tex("sel", 66, 66);
        }

        /**
         * Loads textures/gui/hud/<style.key>/<name>.png with twice and half the canvas size. For
         * sel at 66x66 this gives 132,132,33,33, and the last pair matches the 33x33 draw size
         * used in hotbar.
         */
        SmoothTex tex(String name, int cw, int ch) {
            return new SmoothTex("textures/gui/hud/" + style.key + "/" + name + ".png", cw * 2, ch * 2, cw / 2, ch / 2);
        }

        /**
         * Registers a block whose textures are named after piece.key, with optional _fills and
         * _over layers, and returns its index. Bars, lines, tiles, hotbar and chips refer to that
         * index, and the order of registration is the drawing order.
         */
        int block(HudPieces.Piece piece, Pin pin, int dy, int ax, int ay, int aw, int ah, boolean fills, boolean over) {
            String name = piece.key;
            blocks.add(new Block(piece, pin, dy, ax, ay, aw, ah, tex(name, aw, ah),
                fills ? tex(name + "_fills", aw, ah) : null, over ? tex(name + "_over", aw, ah) : null));
            return blocks.size() - 1;
        }

        /**
         * a,b,c,d are the left, top, right and bottom of the strip in canvas units; from is the
         * edge coordinate when empty and to is the edge when full. pad is 0 because only arcs use
         * it.
         */
        void strip(int block, int stat, boolean vertical, float a, float b, float c, float d, float from, float to) {
            bars.add(new Bar(block, stat, false, vertical, a, b, c, d, from, to, 0));
        }

        /** An arc ring: centre (cx,cy), inner and outer radius r -/+ stroke, angles in degrees. */
        void arc(int block, int stat, float cx, float cy, float r, float stroke, float from, float to, float pad) {
            // For example, the outer dome ring with r 156 and stroke 8 spans radii 148 to 164.
            bars.add(new Bar(block, stat, true, false, cx, cy, r - stroke, r + stroke, from, to, pad));
        }

        void line(int block, Kind kind, int x, int base, int align, ResourceLocation face, int colour) {
            lines.add(new Line(block, kind, x, base, align, face, colour));
        }

        /**
         * Same as the full overload with WHITE as the colour.
         */
        void line(int block, Kind kind, int x, int base, int align, ResourceLocation face) {
            line(block, kind, x, base, align, face, WHITE);
        }

        /**
         * action reads eight x,y pairs, so slotCentres needs 16 values.
         */
        void skills(int block, int... slotCentres) { slotBlock = block; slots = slotCentres; }
        void hotbar(int block, int cellY, int sockL, int sockR, int sockY, int offhandX) {
            hotbarBlock = block; this.cellY = cellY; this.sockL = sockL; this.sockR = sockR; this.sockY = sockY; this.offhandX = offhandX;
        }
        void xp(int from, int to, int y, int h, int gapFrom, int gapTo) {
            xpFrom = from; xpTo = to; xpY = y; xpH = h; xpGapFrom = gapFrom; xpGapTo = gapTo;
        }
        void chips(int block, int x, int y, int right) { chipBlock = block; chipX = x; chipY = y; chipRight = right; }
    }

    /**
     * Eight x,y pairs in canvas units, used as the Great Sage skill tile positions.
     */
    private static final int[] ARC = {406, 598, 456, 588, 506, 581, 556, 577, 672, 577, 722, 581, 772, 588, 822, 598};

    /**
     * Filled only by the static initializer; later code only reads it.
     */
    private static final Map<HudStyle, Scene> SCENES = new EnumMap<>(HudStyle.class);

    private ThemedScenes() {}

    private static ResourceLocation rl(String p) { return ResourceLocation.fromNamespaceAndPath("tensura_hud", p); }

    /**
     * Creates a scene and registers it under the themed style.
     */
    private static Scene scene(HudStyle s, HudStyle base) {
        Scene sc = new Scene(s, base);
        SCENES.put(s, sc);
        return sc;
    }

    static {
        // ---- Slime Dome ----
        Scene dome = scene(HudStyle.SLIME_DOME, HudStyle.SLIME);
        // Arguments are pin, dy, then x, y, width and height in canvas units, then whether fills
        // and over exist. This block draws at 146,234 with size 266x96 in GUI pixels.
        int vi = dome.block(HudPieces.Piece.VITALS, Pin.BC, 0, 292, 468, 532, 192, true, false);
        int sk = dome.block(HudPieces.Piece.SKILLS, Pin.BC, 0, 420, 394, 440, 200, false, false);
        int ac = dome.block(HudPieces.Piece.ACTION, Pin.BC, 0, 426, 648, 428, 72, false, false);
        // Three concentric rings with radii 156, 140 and 124. With pad 6 a full ring runs from 189
        // to 162 degrees, and at half it runs from 189 to 81.
        dome.arc(vi, 0, 640, 646, 156, 8, 195, 150, 6);
        dome.arc(vi, 1, 640, 646, 140, 8, 195, 150, 6);
        dome.arc(vi, 2, 640, 646, 124, 8, 195, 150, 6);
        // HP, MP and AP are right-aligned on the left side, EP, FOOD and ARMOR are left-aligned on
        // the right side, and the level is centred.
        dome.line(vi, Kind.HP, 468, 603, 2, SANS_8);
        dome.line(vi, Kind.MP, 468, 625, 2, SANS_8);
        dome.line(vi, Kind.AP, 468, 647, 2, SANS_8);
        dome.line(vi, Kind.EP, 814, 603, 0, SANS_8);
        dome.line(vi, Kind.FOOD, 814, 625, 0, SANS_8);
        dome.line(vi, Kind.ARMOR, 814, 647, 0, SANS_8);
        dome.line(vi, Kind.LEVEL, 640, 618, 1, SANS_20);
        dome.line(sk, Kind.PRESET, 640, 443, 1, SANS_16, 0xFF06245E);
        // Eight tile positions as x,y pairs.
        dome.skills(sk, 435, 536, 472, 482, 524, 444, 566, 428, 662, 428, 704, 444, 756, 482, 793, 536);
        // Hotbar cell row at y 666, sockets at x 390 and 846, offhand at x 350.
        dome.hotbar(ac, 666, 390, 846, 666, 350);
        // A gap of 0,0 leaves one continuous xp band.
        dome.xp(446, 834, 654, 3, 0, 0);
        // Chips drawn in the vitals block from x 300 to 430.
        dome.chips(vi, 300, 566, 430);

        // ---- Demon Lord ----
        Scene dl = scene(HudStyle.DEMON_LORD_CREST, HudStyle.DEMON_LORD);
        int vd = dl.block(HudPieces.Piece.VITALS, Pin.BC, 0, 236, 496, 808, 184, true, false);
        int ad = dl.block(HudPieces.Piece.ACTION, Pin.BC, 0, 212, 636, 856, 84, false, false);
        dl.strip(vd, 0, false, 236, 574, 594, 618, 590, 250);   // hp: empty at x 590, full at 250
        // Magicule and aura strips fill rightwards, so the reveal rect grows from the left edge.
        dl.strip(vd, 1, false, 686, 572, 1036, 597, 690, 1022);
        dl.strip(vd, 2, false, 686, 597, 1012, 622, 690, 998);
        dl.line(vd, Kind.HP, 584, 578, 2, SANS_9);
        dl.line(vd, Kind.MP, 696, 575, 0, SANS_9);
        dl.line(vd, Kind.AP, 696, 630, 0, SANS_9);
        dl.line(vd, Kind.EP, 640, 516, 1, SANS_8);
        dl.line(vd, Kind.FOOD_ARMOR, 272, 626, 0, SANS_8);
        dl.line(vd, Kind.LEVEL, 640, 609, 1, CINZEL_16);
        dl.line(ad, Kind.PRESET, 640, 660, 1, SANS_8);
        dl.skills(ad, 222, 666, 274, 666, 326, 666, 378, 666, 850, 666, 902, 666, 954, 666, 1006, 666);
        dl.hotbar(ad, 672, 174, 1062, 670, 134);
        // A gap from 624 to 656 splits the band. At xpProgress 0.5 the fill reaches 640, so 430 to
        // 624 is drawn and the second segment (656 to 640) is skipped.
        dl.xp(430, 850, 654, 2, 624, 656);
        dl.chips(vd, 272, 544, 552);

        // ---- True Hero ----
        Scene th = scene(HudStyle.TRUE_HERO_SWORD, HudStyle.TRUE_HERO);
        // Pinned top-centre; this block also has an overlay layer drawn over its fills.
        int vt = th.block(HudPieces.Piece.VITALS, Pin.TC, 0, 340, 16, 600, 144, true, true);
        // Pinned middle-left, so the tile column follows the HUD's vertical centre.
        int st = th.block(HudPieces.Piece.SKILLS, Pin.ML, 0, 16, 122, 124, 524, false, false);
        int at = th.block(HudPieces.Piece.ACTION, Pin.BC, 0, 426, 644, 428, 68, false, false);
        th.strip(vt, 0, false, 420, 30, 940, 86, 432, 924);
        // Reversed strip: empty at x 612 and full at 432, so it fills leftwards.
        th.strip(vt, 1, false, 420, 104, 616, 144, 612, 432);
        th.strip(vt, 2, false, 664, 104, 860, 144, 668, 848);
        th.line(vt, Kind.HP, 640, 94, 1, SANS_10);
        th.line(vt, Kind.MP, 424, 130, 2, SANS_8);
        th.line(vt, Kind.AP, 856, 130, 0, SANS_8);
        th.line(vt, Kind.EP_FOOD_ARMOR, 640, 166, 1, SANS_8);
        th.line(vt, Kind.LEVEL, 640, 130, 1, CINZEL_8);
        th.line(st, Kind.PRESET, 56, 167, 1, CINZEL_12, 0xFF0A1E5A);
        // A vertical column of tiles at x 30, spaced 56 apart.
        th.skills(st, 30, 194, 30, 250, 30, 306, 30, 362, 30, 418, 30, 474, 30, 530, 30, 586);
        th.hotbar(at, 664, 394, 842, 664, 354);
        th.xp(446, 834, 651, 2, 0, 0);
        th.chips(at, 446, 624, 834);

        // ---- Great Sage: three rings around a shared centre ----
        Scene gs = scene(HudStyle.GREAT_SAGE_RETICLE, HudStyle.GREAT_SAGE);
        // MC pin with dy 40, which moves the block 20 GUI pixels down after halving.
        int vg = gs.block(HudPieces.Piece.VITALS, Pin.MC, 40, 416, 164, 448, 336, true, false);
        int sg = gs.block(HudPieces.Piece.SKILLS, Pin.BC, 0, 396, 540, 488, 112, false, false);
        int ag = gs.block(HudPieces.Piece.ACTION, Pin.BC, 0, 426, 644, 428, 68, false, false);
        // All rings share centre and radii. The second and third have negative to values, so their
        // pad sign flips in bar().
        gs.arc(vg, 0, 640, 320, 110, 9, 135, 90, 2);
        gs.arc(vg, 1, 640, 320, 110, 9, 45, -90, 2);
        gs.arc(vg, 2, 640, 320, 110, 9, 120, -60, 2);
        gs.line(vg, Kind.HP, 486, 334, 2, SANS_10);
        gs.line(vg, Kind.MP, 794, 334, 0, SANS_10);
        gs.line(vg, Kind.AP, 640, 478, 1, SANS_10);
        gs.line(vg, Kind.EP, 640, 160, 1, SANS_8);
        gs.line(vg, Kind.LEVEL, 640, 191, 1, CINZEL_8);
        gs.line(sg, Kind.PRESET, 640, 605, 1, CINZEL_12);
        // Food and armor lines belong to the action block, so they show with it.
        gs.line(ag, Kind.FOOD, 386, 690, 2, SANS_8);
        gs.line(ag, Kind.ARMOR, 894, 690, 0, SANS_8);
        // tile positions along an arc
        gs.skills(sg, ARC);
        gs.hotbar(ag, 664, 394, 842, 664, 286);
        gs.xp(446, 834, 652, 2, 0, 0);
        gs.chips(ag, 290, 636, 396);
    }

    /**
     * Tells callers whether vitals and action can draw this style.
     */
    public static boolean has(HudStyle s) { return SCENES.containsKey(s); }

    /**
     * Maps a themed style to its underlying style; any other style is returned unchanged.
     */
    public static HudStyle base(HudStyle theme) {
        Scene sc = SCENES.get(theme);
        return sc == null ? theme : sc.base;
    }

    /**
     * Draws only VITALS blocks, in registration order.
     */
    public static void vitals(GuiGraphics g, HudStyle theme, HudLayout layout, HudModel m, TempestAnim anim) {
        Scene sc = SCENES.get(theme);
        for (int b = 0, n = sc.blocks.size(); b < n; b++) {
            Block block = sc.blocks.get(b);
            if (block.piece != HudPieces.Piece.VITALS) continue;
            begin(g, block, layout);
            art(g, sc, b, block, m);
            lines(g, sc, b, m, false);
            chips(g, sc, b, layout, m, anim);
            end(g);
        }
    }

    /** Skills + action blocks; the skills block is skipped when skills are hidden. */
    public static void action(GuiGraphics g, HudStyle theme, DeltaTracker dt, Player player, HudLayout layout, HudModel m,
                              TempestAnim anim, HotbarSlotPainter paint, boolean showSkills) {
        // Draws every non-VITALS block in registration order; SKILLS blocks are skipped when
        // skills are hidden.
        Scene sc = SCENES.get(theme);
        for (int b = 0, n = sc.blocks.size(); b < n; b++) {
            Block block = sc.blocks.get(b);
            if (block.piece == HudPieces.Piece.VITALS) continue;
            if (block.piece == HudPieces.Piece.SKILLS && !showSkills) continue;
            begin(g, block, layout);
            art(g, sc, b, block, m);
            // The hotbar is drawn inside the designated block, after its art and under its lines.
            if (sc.hotbarBlock == b) hotbar(g, sc, dt, player, layout, m, paint);
            if (sc.slotBlock == b && showSkills) {
                // Pair i supplies the tile's x and y; only the designated skill block draws tiles.
                for (int i = 0; i < 8; i++) {
                    // +2 inset from the slot position
                    g.pose().pushPose();
                    // Halves canvas coordinates: the dome's first tile (435,536) lands at
                    // 219.5,270.
                    g.pose().translate(sc.slots[2 * i] / 2f + 2, sc.slots[2 * i + 1] / 2f + 2, 0);
                    TempestActionBlock.skillBare(g, i, anim);
                    g.pose().popPose();
                }
            }
            lines(g, sc, b, m, !showSkills); // the preset line shows only with the skills
            // Chips are drawn last, over the block's text.
            chips(g, sc, b, layout, m, anim);
            end(g);
        }
    }

    // --- block plumbing: scene coordinates are at twice the 640x360 HUD scale, so
    //     every graphic divides by 2, drawn against a matrix pre-offset to the
    //     block's pinned origin ---

    private static void begin(GuiGraphics g, Block b, HudLayout layout) {
        // Shifts the origin by the pin's share of the extra HUD size, rounded to whole pixels.
        int ox = Math.round(b.pin.ax * (layout.hudWidth() - 640));
        // dy is in canvas units, so it is halved like every other coordinate.
        int oy = Math.round(b.pin.ay * (layout.hudHeight() - 360) + b.dy / 2f);
        // Hands HudPieces the block's rect in GUI pixels; end() must follow before the next block.
        HudPieces.begin(g, b.piece, ox + b.bx / 2, oy + b.by / 2, b.bw / 2, b.bh / 2);
        // After this translate, draws for the block use halved canvas coordinates directly.
        g.pose().pushPose();
        g.pose().translate(ox, oy, 0);
    }

    /**
     * Undoes begin in reverse order: pose first, then HudPieces.
     */
    private static void end(GuiGraphics g) {
        g.pose().popPose();
        HudPieces.end(g);
    }

    /**
     * Layers are drawn base art first, then clipped bars over the fills texture, then the overlay.
     */
    private static void art(GuiGraphics g, Scene sc, int index, Block b, HudModel m) {
        Draw.tex(g, b.art, b.bx / 2f, b.by / 2f, b.bw / 2f, b.bh / 2f, 1);
        if (b.fills != null) {
            for (int i = 0, n = sc.bars.size(); i < n; i++) {
                Bar bar = sc.bars.get(i);
                if (bar.block != index) continue;
                // Stat 0 is HP (full in creative), stat 1 is magicule and any other stat is aura,
                // clamped to 0..1.
                float f = Math.max(0, Math.min(1, bar.stat == 0 ? (m.creative ? 1f : m.hpFrac) : bar.stat == 1 ? m.magiculeFrac : m.auraFrac));
                bar(g, b, bar, f);
            }
        }
        // Drawn after the fills so the overlay frames the bars.
        if (b.over != null) Draw.tex(g, b.over, b.bx / 2f, b.by / 2f, b.bw / 2f, b.bh / 2f, 1);
    }

    /** Clips the block's fills layer to the value's edge by reveal rect or arc sweep. */
    private static void bar(GuiGraphics g, Block b, Bar bar, float f) {
        // Empty stats draw no fill at all.
        if (f <= 0) return;
        // A value at or above 0.999 counts as full: strips use the whole rect and arcs get the
        // extra pad.
        boolean full = f >= 0.999f;
        if (bar.arc) {
            // the pad follows the sweep's sign: it moves the start back and the end
            // forward, and a full ring gets it twice at the end
            float sgn = bar.to < 0 ? -bar.pad : bar.pad;
            // The second Great Sage ring has pad 2 and to -90, so sgn is -2: from becomes 47
            // degrees and a full sweep ends at -94.
            double from = Math.toRadians(bar.from - sgn);
            double to = Math.toRadians(bar.to * f + sgn + (full ? sgn : 0));
            // Centre and radii are halved into GUI pixels.
            Draw.texArc(g, b.fills, b.bx / 2f, b.by / 2f, bar.a / 2f, bar.b / 2f, bar.c / 2f, bar.d / 2f, from, to);
            return;
        }
        // e is the edge coordinate for the value. For the demon lord HP strip at 0.25 it is 590 +
        // (250-590)*0.25 = 505.
        float e = bar.from + (bar.to - bar.from) * f;
        // Direction picks which side of the rect moves: a forward strip trims its right or bottom,
        // and a reversed one trims its left or top.
        boolean fwd = bar.to > bar.from;
        float ca = bar.a, cb = bar.b, cc = bar.c, cd = bar.d;
        if (!full) {
            if (bar.vertical) {
                if (fwd) cd = e; else cb = e;
            } else {
                if (fwd) cc = e; else ca = e;
            }
        }
        // round the reveal rect to whole texels
        int dx = Math.round((ca - b.bx) * 2), dy = Math.round((cb - b.by) * 2);
        int dw = Math.round((cc - b.bx) * 2) - dx, dh = Math.round((cd - b.by) * 2) - dy;
        Draw.texRegion(g, b.fills, b.bx / 2f + dx / 4f, b.by / 2f + dy / 4f, dx, dy, dw, dh);
    }

    /** Draws a block's lines, rebuilding strings/measurements only when values change. */
    private static void lines(GuiGraphics g, Scene sc, int index, HudModel m, boolean preset) {
        Font font = Minecraft.getInstance().font;
        for (int i = 0, n = sc.lines.size(); i < n; i++) {
            Line l = sc.lines.get(i);
            // Lines of other blocks are skipped, as are PRESET lines when the flag hides them.
            if (l.block != index || (l.kind == Kind.PRESET && preset)) continue;
            build(font, sc, l, m);
            // Alignment offsets by the built width; a 40-pixel line centred at x 640 starts at 320
            // - 20 = 300.
            float x = l.x / 2f - (l.align == 1 ? l.total / 2f : l.align == 2 ? l.total : 0);
            // base is a baseline, so the text's top is placed 7 pixels above it.
            float y = l.base / 2f - 7f;
            // Level and preset numbers draw without a shadow; every other kind has one.
            boolean shadow = l.kind != Kind.LEVEL && l.kind != Kind.PRESET;
            for (int c = 0; c < l.n; c++) {
                // x advances by each piece's measured width, so the pieces join into one line.
                g.drawString(font, l.text[c], x, y, l.tint[c], shadow);
                x += l.width[c];
            }
        }
    }

    /**
     * Folds a value into a 31-multiplier hash over its double bits; int and long values widen to
     * double first.
     */
    private static long mix(long h, double v) {
        return h * 31 + Double.doubleToLongBits(v);
    }

    private static void build(Font font, Scene sc, Line l, HudModel m) {
        long key = switch (l.kind) {
            // Each kind starts from its own seed, 1 to 11. Ceil and floor limit rebuilds to
            // whole-unit changes: magicule moving from 10.2 to 10.7 keeps the same key.
            case HP -> mix(mix(mix(mix(mix(1, Math.ceil(m.hp)), m.maxHp), Math.ceil(m.absorption)), Math.ceil(m.shp)), m.maxShp);
            case MP -> mix(mix(2, Math.floor(m.magicule)), m.maxMagicule);
            case AP -> mix(mix(3, Math.floor(m.aura)), m.maxAura);
            case EP -> mix(mix(4, Math.floor(m.ep)), m.maxEp);
            case LV_EP, LV_EP_MAX -> mix(mix(mix(5, Math.floor(m.ep)), m.maxEp), m.xpLevel);
            case LEVEL -> mix(6, m.xpLevel);
            case FOOD -> mix(7, m.food);
            case ARMOR -> mix(8, m.armor);
            case FOOD_ARMOR -> mix(mix(9, m.food), m.armor);
            case EP_FOOD_ARMOR -> mix(mix(mix(mix(10, Math.floor(m.ep)), m.maxEp), m.food), m.armor);
            case PRESET -> mix(11, HudSkills.activePreset());
        };
        // Same values as last time, so the cached pieces and widths are reused.
        if (key == l.key) return;
        l.key = key;
        l.n = 0;
        l.total = 0;
        int t = sc.theme.tint();
        // Same RGB as the theme tint, with alpha 0xCC for the " / max" parts.
        int dim = (t & 0xFFFFFF) | 0xCC000000;
        switch (l.kind) {
            case HP:
                // With hp 7.2, absorption 4 and max 20, this builds "8+4" then " / " followed by
                // the formatted max. Negative hp shows as 0.
                pair(font, l, Fmt.shortNum(Math.ceil(Math.max(0, m.hp))) + (m.absorption > 0 ? "+" + Fmt.shortNum(Math.ceil(m.absorption)) : ""), Fmt.shortNum(m.maxHp), dim);
                // The shield value is added only when a shield maximum exists, after two spaces in
                // a fixed cyan.
                if (m.maxShp > 0) l.add(font, "  " + Fmt.shortNum(Math.ceil(m.shp)), SANS_8, 0xFF7FE9FF);
                break;
            case MP:
                pair(font, l, Fmt.shortNum(m.magicule), Fmt.shortNum(m.maxMagicule), dim);
                break;
            case AP:
                pair(font, l, Fmt.shortNum(m.aura), Fmt.shortNum(m.maxAura), dim);
                break;
            case EP:
                ep(font, l, m, t, dim);
                break;
            case LV_EP, LV_EP_MAX:
                l.add(font, I18n.get("tensura_hud.hud.level_short") + " ", SANS_8, t);
                l.add(font, String.valueOf(m.xpLevel), l.face, l.colour);
                l.add(font, "   ", SANS_8, t);
                ep(font, l, m, t, dim);
                // LV_EP drops the final " / max" piece by stepping n back and removing that
                // piece's width from total.
                if (l.kind == Kind.LV_EP) { l.n--; l.total -= l.width[l.n]; }
                break;
            case LEVEL:
                l.add(font, String.valueOf(m.xpLevel), l.face, l.colour);
                break;
            case FOOD:
                stat(font, l, "tensura_hud.hud.food", m.food, t);
                break;
            case ARMOR:
                stat(font, l, "tensura_hud.hud.armor", m.armor, t);
                break;
            case FOOD_ARMOR:
                stat(font, l, "tensura_hud.hud.food", m.food, t);
                l.add(font, "   ", SANS_8, t);
                stat(font, l, "tensura_hud.hud.armor", m.armor, t);
                break;
            case EP_FOOD_ARMOR:
                ep(font, l, m, t, dim);
                l.add(font, "      ", SANS_8, t);
                stat(font, l, "tensura_hud.hud.food", m.food, t);
                l.add(font, "      ", SANS_8, t);
                stat(font, l, "tensura_hud.hud.armor", m.armor, t);
                break;
            case PRESET:
                // The preset index is shown 1-based.
                l.add(font, String.valueOf(HudSkills.activePreset() + 1), l.face, l.colour);
                break;
        }
    }

    /**
     * The current value uses the line's face and colour; the maximum uses SANS_8 and the dimmed
     * tint.
     */
    private static void pair(Font font, Line l, String cur, String max, int dim) {
        l.add(font, cur, l.face, l.colour);
        l.add(font, " / " + max, SANS_8, dim);
    }

    /**
     * Adds three pieces: the EP label, the value and " / max".
     */
    private static void ep(Font font, Line l, HudModel m, int t, int dim) {
        l.add(font, I18n.get("tensura_hud.hud.ep") + " ", SANS_8, t);
        l.add(font, Fmt.shortNum(m.ep), l.face, l.colour);
        l.add(font, " / " + Fmt.shortNum(m.maxEp), SANS_8, dim);
    }

    /**
     * The label is drawn in the theme tint and the value in white SANS_8.
     */
    private static void stat(Font font, Line l, String key, int value, int t) {
        l.add(font, I18n.get(key) + " ", SANS_8, t);
        l.add(font, String.valueOf(value), SANS_8, WHITE);
    }

    /** XP band, selection, hotbar items, offhand and the socket pair. */
    private static void hotbar(GuiGraphics g, Scene sc, DeltaTracker dt, Player player, HudLayout layout, HudModel m, HotbarSlotPainter paint) {
        ThemedHud.Theme t = sc.theme;
        // The band is drawn only when it has a y position, xp display is on and there is progress.
        if (sc.xpY > 0 && m.showXp && m.xpProgress > 0) {
            // Progress is capped at 1. For the dome at 0.5 the fill reaches 446 + 388*0.5 = 640.
            float fill = sc.xpFrom + (sc.xpTo - sc.xpFrom) * Math.min(1, m.xpProgress);
            if (sc.xpGapTo > sc.xpGapFrom) {
                // min keeps the first segment from crossing the gap; the second starts at the
                // gap's end.
                xp(g, sc, sc.xpFrom, Math.min(fill, sc.xpGapFrom), t);
                xp(g, sc, sc.xpGapTo, fill, t);
            } else {
                xp(g, sc, sc.xpFrom, fill, t);
            }
        }
        // With no player, slot 5 is highlighted.
        int sel = player == null ? 5 : player.getInventory().selected;
        // Slot 0 sits at x 430 and slot 8 at 782 in canvas units; the highlight is 33x33 GUI
        // pixels.
        int sx = 430 + 44 * sel;
        Draw.tex(g, sc.sel, sx / 2f, (sc.cellY - 13) / 2f, 33, 33, 1);
        // Item row y in GUI pixels, 4 canvas units below the cell row.
        int iy = (sc.cellY + 4) / 2;
        if (player != null && paint != null) {
            g.pose().pushPose();
            // half-pixel shift for the item row
            g.pose().translate(0.5f, 0, 0);
            int seed = 1;
            // + binds tighter than >>, so x is (446 + 44*i)/2: 223 for slot 0 and 399 for slot 8.
            // Seeds run 1 to 9, and the offhand gets 10.
            for (int i = 0; i < 9; i++, seed++) {
                paint.tensura_hud$paintSlot(g, 446 + 44 * i >> 1, iy, dt, player, player.getInventory().items.get(i), seed);
            }
            g.pose().popPose();
            ItemStack offhand = player.getOffhandItem();
            if (!offhand.isEmpty()) {
                int ox = sc.offhandX / 2;
                // Dark backdrop 2 pixels larger on each side than the 16-pixel item.
                Draw.fill(g, ox - 2, iy - 2, ox + 18, iy + 18, 0x99000000);
                paint.tensura_hud$paintSlot(g, ox, iy, dt, player, offhand, seed);
            }
        }
        HudLayout.Action a = layout.action();
        // The race socket goes on the left position and the other socket on the right.
        socket(g, a.socketR(), sc.sockL, sc.sockY, layout, m, true);
        socket(g, a.socketV(), sc.sockR, sc.sockY, layout, m, false);
    }

    /** Draws one segment of the xp band. */
    private static void xp(GuiGraphics g, Scene sc, float from, float to, ThemedHud.Theme t) {
        // A horizontal gradient in the theme's xp colours, skipped for zero or negative width.
        if (to > from) Draw.hGradient(g, from / 2f, sc.xpY / 2f, to / 2f, (sc.xpY + sc.xpH) / 2f, t.xpFrom(), t.xpTo());
    }

    private static void socket(GuiGraphics g, Rect r, int dx, int dy, HudLayout layout, HudModel m, boolean race) {
        // An empty socket rect draws nothing.
        if (r.isEmpty()) return;
        g.pose().pushPose();
        // move the socket rect to its scene position
        g.pose().translate(dx / 2f - r.x(), dy / 2f - r.y(), 0);
        if (race) TempestActionBlock.socketR(g, layout.tier(), r, m);
        else TempestActionBlock.socketV(g, layout.tier(), r, m);
        g.pose().popPose();
    }

    private static void chips(GuiGraphics g, Scene sc, int index, HudLayout layout, HudModel m, TempestAnim anim) {
        // Only the scene's chip block draws chips.
        if (sc.chipBlock != index) return;
        // Chip row coordinates are halved from canvas units to GUI pixels.
        TempestVitals.chipRow(g, m, layout.tier(), anim.now(), sc.chipX / 2, sc.chipY / 2, sc.chipRight / 2);
    }
}
