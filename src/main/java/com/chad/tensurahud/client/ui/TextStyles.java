package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.hud.render.HudText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** UI text: the current face, fitting, and the mini, display, outlined and readable styles. */
public final class TextStyles {
    /** The small caption font; inside a face FontFaces draws it as the bundled sans. */
    public static final ResourceLocation MINI = TensuraInterface.id("mini");
    /** The readable style's shadow, a deep navy. */
    private static final int SHADOW = 0x020A18;
    private static final float[][] RING = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
    /** Pushed face overrides, innermost last; null stands for the game's own font. */
    private static final List<ResourceLocation> FACES = new ArrayList<>();

    private TextStyles() {}

    /** The font text is drawn in: the innermost pushed face, else the game's font. */
    public static Font font() {
        ResourceLocation face = FACES.isEmpty() ? null : FACES.getLast();
        Font vanilla = Minecraft.getInstance().font;
        return face == null ? vanilla : FontFaces.body(vanilla, face);
    }

    /** Draws in {@code face} (null: the game's font) until the matching {@link #popFace}. */
    public static void pushFace(@Nullable ResourceLocation face) {
        FACES.add(face);
    }

    public static void popFace() {
        FACES.removeLast();
    }

    public static int width(Component text) {
        return font().width(text);
    }

    public static int width(String text) {
        return font().width(text);
    }

    public static void draw(GuiGraphics g, Component text, float x, float y, int argb, boolean shadow) {
        g.drawString(font(), text.getVisualOrderText(), x, y, argb, shadow);
    }

    public static void right(GuiGraphics g, Component text, int rightX, int y, int argb, boolean shadow) {
        draw(g, text, rightX - width(text), y, argb, shadow);
    }

    /** Drawn ellipsized when wider than {@code maxWidth}. */
    public static void clipped(GuiGraphics g, Component text, int x, int y, int maxWidth, int argb, boolean shadow) {
        draw(g, width(text) <= maxWidth ? text
                : Component.literal(ellipsize(text.getString(), maxWidth)).withStyle(text.getStyle()), x, y, argb, shadow);
    }

    /** {@code text} cut to fit {@code maxWidth} with a trailing ellipsis; it keeps at least one character. */
    public static String ellipsize(String text, int maxWidth) {
        return ellipsize(text, maxWidth, font()::width);
    }

    static String ellipsize(String text, int maxWidth, ToIntFunction<String> width) {
        if (width.applyAsInt(text) <= maxWidth) return text;
        String cut = text;
        while (cut.length() > 1 && width.applyAsInt(cut + "…") > maxWidth) cut = cut.substring(0, cut.length() - 1);
        return cut.stripTrailing() + "…";
    }

    /** {@code text} in the display face at {@code scale} of a heading; null when the game's font is chosen. */
    @Nullable
    public static MutableComponent display(String text, float scale) {
        return UiFonts.body() == null ? null
                : Component.literal(text).withStyle(Style.EMPTY.withFont(UiFonts.Family.DISPLAY.nearest(12 * scale)));
    }

    public static void mini(GuiGraphics g, String text, int x, int y, int argb) {
        draw(g, mini(text), x, y, argb, false);
    }

    public static int miniWidth(String text) {
        return width(mini(text));
    }

    public static void miniCentered(GuiGraphics g, String text, float cx, float y, int argb) {
        draw(g, mini(text), cx - miniWidth(text) / 2f, y, argb, false);
    }

    private static Component mini(String text) {
        return Component.literal(text).withStyle(Style.EMPTY.withFont(MINI));
    }

    /** A key cap label: a modifier sign and a three-letter key fit, anything longer is cut. */
    public static String miniSafe(String text) {
        return text.length() > 4 ? text.substring(0, 4) : text;
    }

    /** HudText's outlined readout, centred on {@code cx}. */
    public static void numOutlineCentered(GuiGraphics g, String digits, float cx, float y, int argb) {
        HudText.centered(g, font(), digits, cx, y, 1f, argb, false);
    }

    /** A ring of eight copies one physical pixel out in {@code outlineArgb}, then the text in {@code fillArgb}. */
    public static void outlined(GuiGraphics g, Component text, float x, float y, int fillArgb, int outlineArgb) {
        Font font = font();
        FormattedCharSequence plain = plain(text);
        float d = Ui.px();
        for (float[] o : RING) g.drawString(font, plain, x + o[0] * d, y + o[1] * d, visible(outlineArgb), false);
        g.drawString(font, plain, x, y, visible(fillArgb), false);
    }

    /** Text over a navy shadow one physical pixel down and right, so it stays legible on art. */
    public static void readable(GuiGraphics g, Component text, float x, float y, int argb) {
        Font font = font();
        int alpha = visible(argb) & 0xFF000000;
        g.drawString(font, plain(text), x + Ui.px(), y + Ui.px(), alpha | SHADOW, false);
        g.drawString(font, text.getVisualOrderText(), x, y, alpha | argb & 0xFFFFFF, false);
    }

    /** The game draws colours with alpha under 4 opaque, so alpha is kept at 4 or more. */
    private static int visible(int argb) {
        return Math.max(4, argb >>> 24) << 24 | argb & 0xFFFFFF;
    }

    /** The text with its own colours stripped, so the colour passed in applies throughout. */
    private static FormattedCharSequence plain(Component text) {
        return sink -> text.getVisualOrderText().accept((i, style, code) -> sink.accept(i, style.withColor((TextColor) null), code));
    }

    /**
     * Offsets of the top and bottom of {@code text}'s ink from the y it is drawn at, in font {@code fontId}. Glyph
     * ink is not exposed, so it is estimated from the font's size and the letters: every face sits on the line's
     * baseline 7 units down, with capitals 0.7, lowercase 0.5 and descenders 0.1 of its size. The game's font counts
     * as size 10 (capitals 7, descenders 1).
     */
    public static float[] inkBand(Font font, ResourceLocation fontId, String text) {
        float size = size(fontId), top = 0, bottom = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) continue;
            top = Math.max(top, "acemnorsuvwxzgpqy".indexOf(c) >= 0 ? .5f : .7f);
            if ("gjpqy,;()[]{}|".indexOf(c) >= 0) bottom = .1f;
        }
        return new float[]{7 - top * size, 7 + bottom * size};
    }

    /** {@link #inkBand} of capitals: the cap top and the baseline. */
    public static float[] capBand(Font font, ResourceLocation fontId) {
        return inkBand(font, fontId, "H");
    }

    private static float size(ResourceLocation fontId) {
        for (UiFonts.Family family : UiFonts.Family.values()) {
            int size = family.size(fontId);
            if (size > 0) return size;
        }
        return 10;
    }
}
