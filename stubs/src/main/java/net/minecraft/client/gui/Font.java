// Stand-in for Minecraft's Font: text measured and painted with AWT faces looked up per character style's font id (line height 9).
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class Font {
    // The 16 legacy formatting colours (codes 0-9, a-f).
    private static final int[] LEGACY = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private final Function<ResourceLocation, FontSet> fonts;
    final boolean filterFishyGlyphs;

    public Font(Function<ResourceLocation, FontSet> fonts, boolean filterFishyGlyphs) {
        this.fonts = fonts;
        this.filterFishyGlyphs = filterFishyGlyphs;
    }

    FontSet getFontSet(ResourceLocation id) {
        FontSet set = fonts.apply(id == null ? Style.DEFAULT_FONT : id);
        return set != null ? set : FontSet.fallback();
    }

    // ---- measuring

    public int width(String text) {
        return text == null ? 0 : (int) Math.ceil(advance(cells(text)));
    }

    public int width(FormattedText text) {
        return (int) Math.ceil(advance(cells(text)));
    }

    public int width(FormattedCharSequence text) {
        return (int) Math.ceil(advance(cells(text)));
    }

    /** Word-wraps {@code text} to lines of at most {@code maxWidth}; a word longer than a line is cut. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<Cell> cells = cells(text);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0, lastSpace = -1;
        float width = 0f;
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            if (cell.codePoint == '\n') {
                lines.add(line(cells, start, i));
                start = i + 1; lastSpace = -1; width = 0f;
                continue;
            }
            if (cell.codePoint == ' ') lastSpace = i;
            width += advance(cell.codePoint, cell.style);
            if (width > maxWidth && i > start) {
                // Break at the last space (dropping it), else before this character.
                int end = lastSpace > start ? lastSpace : i;
                lines.add(line(cells, start, end));
                start = end == lastSpace ? end + 1 : end;
                lastSpace = -1;
                width = 0f;
                for (int j = start; j <= i; j++) width += advance(cells.get(j).codePoint, cells.get(j).style);
            }
        }
        if (start < cells.size() || lines.isEmpty()) lines.add(line(cells, start, cells.size()));
        return lines;
    }

    private static FormattedCharSequence line(List<Cell> cells, int from, int to) {
        List<Cell> part = List.copyOf(cells.subList(from, to));
        return sink -> {
            for (int i = 0; i < part.size(); i++) {
                if (!sink.accept(i, part.get(i).style, part.get(i).codePoint)) return false;
            }
            return true;
        };
    }

    // ---- drawing

    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        // The display mode and packed light are ignored by both overloads, so see-through and
        // polygon-offset text paints like normal text.
        return draw(cells(text), x, y, color, shadow, pose, buffers, backgroundColor);
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return draw(cells(text), x, y, color, shadow, pose, buffers, backgroundColor);
    }

    private int draw(List<Cell> cells, float x, float y, int color, boolean shadow, Matrix4f pose,
                     MultiBufferSource buffers, int backgroundColor) {
        // Colours whose top six alpha bits are clear count as opaque, as in the game.
        int base = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        int n = cells.size();
        FontSet[] sets = new FontSet[n];
        float[] xs = new float[n];
        int[] colors = new int[n];
        float cursor = x;
        for (int i = 0; i < n; i++) {
            Cell cell = cells.get(i);
            sets[i] = getFontSet(cell.style.getFont());
            xs[i] = cursor;
            cursor += sets[i].advance(cell.codePoint);
            TextColor styled = cell.style.getColor();
            colors[i] = styled == null ? base : base & 0xFF000000 | styled.getValue() & 0xFFFFFF;
        }
        float end = cursor;
        Matrix4f matrix = new Matrix4f(pose);
        Runnable painter = () -> paint(cells, sets, xs, colors, x, y, end, shadow, matrix, backgroundColor);
        // Text is queued with the batch like the game's glyph quads, so it lands in submission order.
        if (buffers instanceof MultiBufferSource.BufferSource source) source.defer(painter);
        else painter.run();
        return (int) Math.ceil(end) + (shadow ? 1 : 0);
    }

    private static void paint(List<Cell> cells, FontSet[] sets, float[] xs, int[] colors, float x, float y, float end,
                              boolean shadow, Matrix4f pose, int backgroundColor) {
        RenderTarget target = RenderTarget.current();
        Rectangle area = RenderSystem.drawableArea();
        if (target == null || area == null || area.isEmpty()) return;
        float[] modulator = RenderSystem.getShaderColor();
        Matrix4f m = new Matrix4f(RenderSystem.getProjectionMatrix()).mul(pose);
        Graphics2D g = target.image().createGraphics();
        try {
            g.setClip(area);
            g.transform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if ((backgroundColor >>> 24) != 0) {
                g.setColor(new java.awt.Color(modulate(backgroundColor, modulator), true));
                g.fill(new java.awt.geom.Rectangle2D.Float(x - 1, y - 1, end - x + 2, 10));
            }
            for (int pass = shadow ? 0 : 1; pass < 2; pass++) {
                float offset = pass == 0 ? 1f : 0f;
                for (int i = 0; i < xs.length; i++) {
                    int argb = colors[i];
                    // The drop shadow is the colour at a quarter brightness, one unit down and right.
                    if (pass == 0) argb = (argb & 0xFCFCFC) >> 2 | argb & 0xFF000000;
                    argb = modulate(argb, modulator);
                    if ((argb >>> 24) == 0) continue;
                    // Text render types set their texture's filter each draw; smoothing follows it.
                    sets[i].texture().setFilter(false, false);
                    boolean smooth = sets[i].texture().isLinear();
                    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                            smooth ? RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                    g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                            smooth ? RenderingHints.VALUE_STROKE_PURE : RenderingHints.VALUE_STROKE_NORMALIZE);
                    sets[i].paint(g, cells.get(i).codePoint, xs[i] + offset, y + offset, argb);
                }
            }
        } finally {
            g.dispose();
        }
    }

    private static int modulate(int argb, float[] m) {
        int a = Math.round((argb >>> 24) * Math.clamp(m[3], 0f, 1f));
        int r = Math.round((argb >> 16 & 0xFF) * Math.clamp(m[0], 0f, 1f));
        int g = Math.round((argb >> 8 & 0xFF) * Math.clamp(m[1], 0f, 1f));
        int b = Math.round((argb & 0xFF) * Math.clamp(m[2], 0f, 1f));
        return a << 24 | r << 16 | g << 8 | b;
    }

    // ---- characters with their styles

    private record Cell(int codePoint, Style style) {}

    private float advance(int codePoint, Style style) {
        // In the game bold text adds one unit to each glyph's advance; here the advance comes from
        // the font set alone, whatever the style.
        return getFontSet(style.getFont()).advance(codePoint);
    }

    private float advance(List<Cell> cells) {
        float sum = 0f;
        for (Cell cell : cells) sum += advance(cell.codePoint, cell.style);
        return sum;
    }

    /** A plain string's characters; section-sign codes set legacy colours (r resets) and take no space. */
    private static List<Cell> cells(String text) {
        List<Cell> out = new ArrayList<>();
        Style style = Style.EMPTY;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp == '\u00a7' && i + 1 < text.length()) {
                int code = Character.digit(text.charAt(i + 1), 16);
                if (code >= 0) style = Style.EMPTY.withColor(LEGACY[code]);
                else if (Character.toLowerCase(text.charAt(i + 1)) == 'r') style = Style.EMPTY;
                i += 2;
                continue;
            }
            out.add(new Cell(cp, style));
            i += Character.charCount(cp);
        }
        return out;
    }

    private static List<Cell> cells(FormattedCharSequence text) {
        List<Cell> out = new ArrayList<>();
        if (text != null) text.accept((index, style, codePoint) -> out.add(new Cell(codePoint, style == null ? Style.EMPTY : style)));
        return out;
    }

    private static List<Cell> cells(FormattedText text) {
        List<Cell> out = new ArrayList<>();
        if (text != null) text.visit((style, part) -> {
            part.codePoints().forEach(cp -> out.add(new Cell(cp, style)));
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
