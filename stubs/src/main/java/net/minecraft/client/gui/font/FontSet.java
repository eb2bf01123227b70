// Stand-in for Minecraft's FontSet: one font id's glyph sources (AWT faces from TTF files, fixed-advance spaces) with glyph advances and painting.
package net.minecraft.client.gui.font;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class FontSet implements AutoCloseable {
    /** Glyph baseline below the top of the text line, in GUI units (the default font's ascent). */
    public static final float BASELINE = 7f;
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private static final Face DEFAULT_FACE = defaultFace();
    private static final FontSet FALLBACK = new FontSet(null, ResourceLocation.withDefaultNamespace("default"));

    private final ResourceLocation name;
    private final FontTexture texture = new FontTexture();
    // In provider order: a Face, or a Map<Integer, Float> of fixed advances (a "space" provider).
    private final List<Object> providers = new ArrayList<>();
    private final Map<Integer, Glyph> glyphs = new HashMap<>();

    public FontSet(TextureManager textureManager, ResourceLocation name) {
        this.name = name;
    }

    /** The set used when a font id resolves to nothing: the default AWT face. */
    public static FontSet fallback() {
        return FALLBACK;
    }

    public ResourceLocation name() {
        return name;
    }

    public FontTexture texture() {
        return texture;
    }

    /** Replaces the glyph sources (Face or Map&lt;Integer, Float&gt; entries, in lookup order). */
    public void reload(List<Object> sources) {
        providers.clear();
        providers.addAll(sources);
        glyphs.clear();
    }

    public float advance(int codePoint) {
        return glyph(codePoint).advance;
    }

    /** Paints one code point with its left edge at {@code x} and the line's top at {@code y}. */
    public void paint(Graphics2D g, int codePoint, float x, float y, int argb) {
        Glyph glyph = glyph(codePoint);
        if (glyph.face == null || glyph.face.font == null || Character.isWhitespace(codePoint)) return;
        g.setFont(glyph.face.font);
        g.setColor(new Color(argb, true));
        g.drawString(new String(Character.toChars(codePoint)), x + glyph.face.shiftX, y + BASELINE + glyph.face.shiftY);
    }

    private Glyph glyph(int codePoint) {
        return glyphs.computeIfAbsent(codePoint, this::find);
    }

    @SuppressWarnings("unchecked")
    private Glyph find(int codePoint) {
        for (Object provider : providers) {
            if (provider instanceof Face face && face.covers(codePoint)) return new Glyph(face, face.advance(codePoint));
            if (provider instanceof Map<?, ?> spaces && spaces.containsKey(codePoint)) {
                return new Glyph(null, ((Map<Integer, Float>) spaces).get(codePoint));
            }
        }
        return new Glyph(DEFAULT_FACE, DEFAULT_FACE.advance(codePoint));
    }

    @Override
    public void close() {
        glyphs.clear();
    }

    public static Face defaultFace() {
        if (DEFAULT_FACE != null) return DEFAULT_FACE;
        try {
            java.awt.Font base = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 100);
            // Sized so capitals are 7 units tall, like the game's default font.
            Rectangle2D cap = base.createGlyphVector(FRC, "H").getVisualBounds();
            float size = cap.getHeight() > 0 ? (float) (700.0 / cap.getHeight()) : 9.5f;
            return new Face(base.deriveFont(size), 0f, 0f, "", true);
        } catch (Throwable noFonts) {
            // Headless machines without any font: fixed advances, nothing painted.
            return new Face(null, 0f, 0f, "", true);
        }
    }

    private record Glyph(Face face, float advance) {}

    /** One AWT font as a glyph source: sized in GUI units, shifted, with characters it must not supply. */
    public static final class Face {
        final java.awt.Font font;
        final float shiftX;
        final float shiftY;
        final String skip;
        // The bitmap-like default face keeps whole-unit advances.
        final boolean wholeAdvances;

        public Face(java.awt.Font font, float shiftX, float shiftY, String skip, boolean wholeAdvances) {
            this.font = font;
            this.shiftX = shiftX;
            this.shiftY = shiftY;
            this.skip = skip == null ? "" : skip;
            this.wholeAdvances = wholeAdvances;
        }

        boolean covers(int codePoint) {
            return font != null && skip.indexOf(codePoint) < 0 && font.canDisplay(codePoint);
        }

        float advance(int codePoint) {
            if (font == null) return codePoint == ' ' ? 4f : 6f;
            float advance = (float) font.createGlyphVector(FRC, new String(Character.toChars(codePoint)))
                    .getGlyphMetrics(0).getAdvanceX();
            return wholeAdvances ? Math.round(advance) : advance;
        }
    }
}
