package com.chad.tensurahud.client.hud.render;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.model.HudFormat;
import com.chad.tensurahud.client.ui.SpriteBatch;

import io.github.manasmods.tensura.util.client.RenderHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * HUD text helpers: outlined readouts, crisp text scales and number formatting.
 */
public final class HudText {
    private HudText() {
    }

    /**
     * Rounds {@code scale} down to a whole number of physical pixels per GUI unit, at least one.
     */
    public static float crisp(float scale) {
        double gui = Minecraft.getInstance().getWindow().getGuiScale();
        // A non-positive gui scale returns the input unchanged rather than dividing by it.
        if (gui <= 0) {
            return scale;
        }
        // Example: scale 0.8 at gui scale 3 is 2.4 pixels, floored to 2, which returns 0.667. The
        // 1e-4 keeps products just under a whole number from losing a pixel.
        return (float) (Math.max(1, Math.floor(scale * gui + 1.0E-4)) / gui);
    }

    /** Horizontally centred readout: {@link #draw} with the text centred on {@code cx}. */
    public static void centered(GuiGraphics graphics, Font font, String text, float cx, float y, float scale, int color, boolean shadow) {
        draw(graphics, font, text, cx - (font.width(text) * scale) / 2.0F, y, scale, color, shadow);
    }

    /** Component-typed {@link #centered}. */
    public static void centered(GuiGraphics graphics, Font font, Component text, float cx, float y, float scale, int color, boolean shadow) {
        // Unlike the String form, this always pushes a pose and does not skip null or empty text.
        float width = font.width(text) * scale;
        graphics.pose().pushPose();
        graphics.pose().translate(cx - width / 2.0F, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        readout(graphics, font, text, 0.0F, 0.0F, color);
        graphics.pose().popPose();
    }

    /** Readout at {@code (x, y)} scaled by {@code scale}; null or empty text draws nothing. */
    public static void draw(GuiGraphics graphics, Font font, String text, float x, float y, float scale, int color, boolean shadow) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // A scale of 1 skips the pose push and draws in place.
        if (scale == 1.0F) {
            readout(graphics, font, Component.literal(text), x, y, color);
            return;
        }
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        readout(graphics, font, Component.literal(text), 0.0F, 0.0F, color);
        graphics.pose().popPose();
    }

    /**
     * String form of {@link #readout} at integer coordinates.
     */
    public static void outlined(GuiGraphics g, Font font, String text, int x, int y, int color) {
        readout(g, font, Component.literal(text), x, y, color);
    }

    /**
     * Outlined text: eight dark copies in a ring around the text, then a white fill on top, both with the alpha of
     * {@code color}. Fully transparent colors draw nothing.
     */
    public static void readout(GuiGraphics graphics, Font font, Component text, float x, float y, int color) {
        int alpha = color >>> 24;
        if (alpha == 0) {
            return;
        }
        Matrix4f matrix = graphics.pose().last().pose();
        // Ring offset of 1.25 physical pixels, converted to local units through the pose's smaller axis scale.
        float shift = (float) (1.25 / Math.max(0.125,
                Minecraft.getInstance().getWindow().getGuiScale()
                * Math.min(Math.hypot(matrix.m00(), matrix.m10()), Math.hypot(matrix.m01(), matrix.m11()))));
        // Diagonal copies use shift/√2, so all eight sit at the same distance.
        float diag = shift * 0.7071068F;
        // Strip style colors so the ring and the fill take the colors given here.
        FormattedCharSequence stripped = sink -> text.getVisualOrderText()
                .accept((index, style, codePoint) -> sink.accept(index, style.withColor((TextColor) null), codePoint));
        // Only the alpha of color is used: the ring is black and the fill white, with alpha never
        // below 4.
        int shadowColor = Math.max(4, alpha) << 24;
        int fillColor = shadowColor | 0x00FFFFFF;
        SpriteBatch.managed(graphics, () -> {
            // The ring is drawn before the fill so the fill lands on top.
            graphics.drawString(font, stripped, x - shift, y, shadowColor, false);
            graphics.drawString(font, stripped, x + shift, y, shadowColor, false);
            graphics.drawString(font, stripped, x, y - shift, shadowColor, false);
            graphics.drawString(font, stripped, x, y + shift, shadowColor, false);
            graphics.drawString(font, stripped, x - diag, y - diag, shadowColor, false);
            graphics.drawString(font, stripped, x + diag, y - diag, shadowColor, false);
            graphics.drawString(font, stripped, x - diag, y + diag, shadowColor, false);
            graphics.drawString(font, stripped, x + diag, y + diag, shadowColor, false);
            graphics.drawString(font, stripped, x, y, fillColor, false);
        });
    }

    /**
     * Largest crisp scale, at most {@code ideal}, at which {@code text} fits within {@code maxAdvance}.
     */
    public static float fit(Font font, String text, float maxAdvance, float ideal) {
        float width = font.width(text);
        // Empty text would divide by zero below, so only the ideal scale is made crisp.
        if (width <= 0.0F) {
            return crisp(ideal);
        }
        // Example: width 50, maxAdvance 40 and ideal 1 gives 0.8 before crisp rounds it down.
        return crisp(Math.min(ideal, maxAdvance / width));
    }

    /**
     * Caches a formatted label until its numbers, the number format or the language change.
     */
    public static final class Cached {
        /**
         * NaN start values plus the null text force the first call to report stale. Double.compare
         * treats NaN as equal to NaN, so NaN inputs do not re-author every frame.
         */
        private double lastFirst = Double.NaN;
        private double lastSecond = Double.NaN;
        // The number format the text was authored under.
        private Object style;
        private Language language;
        private String text;

        /** True when the inputs changed and the caller must author a new label via {@link #set}. */
        public boolean stale(double first, double second) {
            Object style = InterfaceClientConfig.get(InterfaceClientConfig.HUD_NUMBER_FORMAT);
            Language language = Language.getInstance();
            // Format and language are compared by identity, so any replaced instance counts as a
            // change.
            if (this.text == null || Double.compare(first, this.lastFirst) != 0
                || Double.compare(second, this.lastSecond) != 0
                || style != this.style || language != this.language) {
                // The inputs are recorded now. If the caller then skips set, later calls with the
                // same inputs report fresh and keep the old text.
                this.lastFirst = first;
                this.lastSecond = second;
                this.style = style;
                this.language = language;
                return true;
            }
            return false;
        }

        /** Caches the caller-authored string; null is stored as empty. */
        public String set(String text) {
            this.text = text == null ? "" : text;
            return this.text;
        }

        /** The cached string, or empty before the first {@link #set}. */
        public String text() {
            return this.text == null ? "" : this.text;
        }
    }

    /** {@code "current/max"} with both numbers formatted by {@link #number}. */
    public static String pair(double current, double max) {
        return number(current) + "/" + number(max);
    }

    /** Formats a number in the configured HUD style, falling back to the compact format. */
    public static String number(double value) {
        // The Tensura style applies only to finite values. NaN and infinities always use the
        // compact format.
        if (InterfaceClientConfig.get(InterfaceClientConfig.HUD_NUMBER_FORMAT) == HudFormat.Style.TENSURA
            && !Double.isNaN(value) && !Double.isInfinite(value)) {
            try {
                return RenderHelper.getShortenedNumber(value).getString();
            } catch (RuntimeException ignored) {
                // Falls back to compact.
            }
        }
        return HudFormat.compact(value);
    }

    /** Translated string for {@code key} with {@code args}. */
    public static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }
}
