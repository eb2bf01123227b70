// Stand-in for Tensura's RenderHelper: the text drawers its HUD uses (clipped scrolling, centred, scaled to
// an area) and the short number format (1.2K, 3.4M ...).
package io.github.manasmods.tensura.util.client;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class RenderHelper {
    private static final int LINE = 9;
    private static final String[] UNITS = {"", "K", "M", "B", "T"};

    private RenderHelper() {}

    public static void drawSimpleScrollingText(GuiGraphics graphics, Font font, String text, int x, int y, int width, int color) {
        scrolling(graphics, font, Component.literal(text), x, y, width, color);
    }

    public static void drawSimpleScrollingText(GuiGraphics graphics, Font font, Component text, int x, int y, int width, int color) {
        scrolling(graphics, font, text, x, y, width, color);
    }

    public static void drawCenteredText(GuiGraphics graphics, Font font, String text, int x, int y, int width, int color) {
        centered(graphics, font, Component.literal(text), x, y, width, color);
    }

    public static void drawCenteredText(GuiGraphics graphics, Font font, Component text, int x, int y, int width, int color) {
        centered(graphics, font, text, x, y, width, color);
    }

    /** Shrinks the text (never grows it) to fit the area, centred vertically. */
    public static void drawScaledTextInArea(GuiGraphics graphics, Font font, Component text, float x, float y,
                                            float width, float height, int color) {
        int textWidth = Math.max(1, font.width(text));
        float scale = Math.min(1F, Math.min(width / textWidth, height / LINE));
        graphics.pose().pushPose();
        graphics.pose().translate(x, y + (height - LINE * scale) / 2F, 0F);
        graphics.pose().scale(scale, scale, 1F);
        graphics.drawString(font, text.getVisualOrderText(), 0F, 0F, color, false);
        graphics.pose().popPose();
    }

    public static MutableComponent getShortenedNumber(double value) {
        double magnitude = Math.abs(value);
        int unit = 0;
        // Compared after rounding to the shown precision, so 999.96 reads 1K rather than 1000.
        while (unit < UNITS.length - 1 && (unit == 0 ? Math.round(magnitude) : Math.round(magnitude * 10) / 10.0) >= 1000) {
            magnitude /= 1000;
            unit++;
        }
        DecimalFormat format = new DecimalFormat(unit == 0 ? "0" : "0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Component.literal((value < 0 ? "-" : "") + format.format(magnitude) + UNITS[unit]);
    }

    // Text wider than the box slides through it and back, clipped to the box.
    private static void scrolling(GuiGraphics graphics, Font font, Component text, int x, int y, int width, int color) {
        int overflow = font.width(text) - width;
        if (overflow <= 0) {
            graphics.drawString(font, text.getVisualOrderText(), x, y, color, false);
            return;
        }
        long period = (overflow + 40) * 50L;
        double phase = (Util.getMillis() % (2 * period)) / (double) period;
        int offset = (int) Math.round(Math.clamp(phase <= 1 ? phase : 2 - phase, 0, 1) * overflow);
        graphics.enableScissor(x, y, x + width, y + LINE);
        graphics.drawString(font, text.getVisualOrderText(), x - offset, y, color, false);
        graphics.disableScissor();
    }

    private static void centered(GuiGraphics graphics, Font font, Component text, int x, int y, int width, int color) {
        graphics.drawString(font, text.getVisualOrderText(), x + (width - font.width(text)) / 2F, y, color, false);
    }
}
