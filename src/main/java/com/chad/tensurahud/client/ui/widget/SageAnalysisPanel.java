/*
 * Draws an analysis report as a chamfered plate that opens as progress rises from 0 to about 1.
 * Every element fades in over its own smoothstep window. paint measures how large the current pose
 * makes one GUI unit, and uses that to rasterise the frame masks at a matching pixel density. The
 * frame is then drawn as four tinted mask layers, followed by an easing cap line, a title and stat
 * rows. Block reports list every row as a divided stat. Other reports move the last row to a
 * footer below a separator.
 */
package com.chad.tensurahud.client.ui.widget;

import com.chad.tensurahud.client.hud.analysis.AnalysisReport;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.MaskTextures;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.Palette;
import com.chad.tensurahud.client.ui.SmoothText;
import com.chad.tensurahud.client.ui.TextStyles;
import com.chad.tensurahud.client.ui.Ui;
import com.chad.tensurahud.client.ui.UiFonts;
import com.chad.tensurahud.client.ui.VectorMask;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.joml.Matrix4f;

/** Analysis plate: a chamfered frame with an emblem, a title and stat rows. */
public final class SageAnalysisPanel {
    public static final int WIDTH = 222;

    private SageAnalysisPanel() {}

    public static void paint(GuiGraphics graphics, AnalysisReport report, float progress) {
        // The two column lengths of the pose's upper-left 2x2 are the x and y scale factors. The
        // larger one is taken, so with a pose scale of 1.5 and a GUI scale of 2, glyphPerGui is 3.
        Matrix4f scaleProbe = graphics.pose().last().pose();
        float linear = (float) Math.max(Math.hypot(scaleProbe.m00(), scaleProbe.m01()),
                Math.hypot(scaleProbe.m10(), scaleProbe.m11()));
        float glyphPerGui = (float) Ui.guiScale() * linear;
        SmoothText.run(glyphPerGui, () -> {
            // Flushing in finally draws the queued text inside the SmoothText run, even when
            // content throws.
            try { content(graphics, report, progress, glyphPerGui); }
            finally { graphics.flush(); }
        });
    }

    private static void content(GuiGraphics g, AnalysisReport r, float open, float glyphPerGui) {
        int h = r.height();
        // The backing layers fade in over progress .02 to .25, and text and the emblem over .13 to
        // .33.
        float backing = smooth(open, .02f, .25f);
        float content = smooth(open, .13f, .33f);
        // The texture covers 230 by h+8 GUI units, a 4-unit margin on each side of the 222-wide
        // plate, at glyphPerGui pixels per unit. With h = 120 and a density of 3 that is 690 by
        // 384. The max(1, …) keeps the size positive at tiny scales.
        int texW = Math.max(1, Math.round(230f * glyphPerGui));
        int texH = Math.max(1, Math.round((h + 8) * glyphPerGui));
        // The key holds both the pixel size and the panel height, so a change in either gives a
        // different key.
        MaskTextures.Sprite textures = MaskTextures.get("analysis/frame/" + texW + "x" + texH + "/" + h,
                texW, texH, () -> masks(texW, texH, h));
        // Layers 0 to 3 are body, bloom, edge and emblem, in the order masks returns them. Drawing
        // at (-4, -4) puts the frame's 4-unit inset at the origin.
        MaskTextures.draw(g, textures, 0, -4f, -4f, 230f, h + 8, 0xFF020A18, .97f * backing);
        MaskTextures.draw(g, textures, 1, -4f, -4f, 230f, h + 8, 0xFF102C48, backing);
        MaskTextures.draw(g, textures, 2, -4f, -4f, 230f, h + 8, 0xFF536579, .72f * backing);
        MaskTextures.draw(g, textures, 3, -4f, -4f, 230f, h + 8, 0xFF63D8FF, .70f * content);

        // Cubic ease-out over the first 45% of progress. At open .225 the value is 0.5, which
        // eases to 0.875, so capX = 7 + 208 × 0.875 = 189.
        float capProgress = Math.clamp(open / .45f, 0f, 1f);
        capProgress = 1f - (float) Math.pow(1f - capProgress, 3f);
        float capX = 7f + 208f * capProgress;
        line(g, 7f, 0f, capX, 0f, 0xFF8FF3FF, .8f);
        if (!Motion.reduced()) {
            // A Gaussian flash peaking at open 0.96, with width .055. It is not drawn under
            // reduced motion, or once it drops to .002 or below.
            float tip = (float) Math.exp(-Math.pow((open - 0.96f) / .055f, 2));
            if (tip > .002f) line(g, 200f, 0f, 214f, 0f, 0xFFD8F6FF, tip);
        }

        String systemWord = Component.translatable("tensura_hud.analysis.title").getString();
        label(g, systemWord, 44f, 23f, 164f, 10, UiFonts.Family.DISPLAY, 0xFF63D8FF, content, false);
        label(g, r.title(), 44f, 43f, 164f, 20, UiFonts.Family.GARAMOND, 0xFFF4F1E8, content, false);
        line(g, 14f, 55f, 208f, 55f, 0xFF536579, .48f * content);

        List<AnalysisReport.Row> rows = r.rows();
        // Each row starts later than the one before. The rows together spread over at most .50 of
        // progress, with no more than .075 between rows: 5 rows get min(.075, .125) = .075 and 9
        // rows get .0625.
        float staggerSpan = Math.min(.075f, .50f / Math.max(1, rows.size() - 1));
        if (r.block()) {
            // Four or fewer rows are spaced 23 units apart and get the denial footer. Larger
            // blocks pack at 15 units with no footer.
            float spacing = rows.size() <= 4 ? 23f : 15f;
            for (int i = 0; i < rows.size(); i++) {
                row(g, rows.get(i), 79f + i * spacing,
                        smooth(open, .29f + i * staggerSpan, .49f + i * staggerSpan), true);
            }
            if (rows.size() <= 4) {
                line(g, 14f, h - 26f, 208f, h - 26f, 0xFF536579, .48f * content);
                String denial = Component.translatable("tensura_hud.analysis.block").getString();
                label(g, denial, 15f, h - 11f, 192f, 8, UiFonts.Family.DISPLAY, 0xFFA9B7CC,
                        smooth(open, .84f, 1.04f), false);
            }
        } else {
            // For an empty row list lastStat is 0, so neither the loop nor the footer draws
            // anything.
            int lastStat = Math.max(0, rows.size() - 1);
            for (int i = 0; i < lastStat; i++) {
                float appear = staggerSpan * i;
                row(g, rows.get(i), 75f + i * 15f,
                    smooth(open, .29f + appear, .49f + appear), true);
            }
            if (!rows.isEmpty()) {
                line(g, 14f, h - 26f, 208f, h - 26f, 0xFF536579, .48f * content);
                row(g, rows.get(rows.size() - 1), h - 11f, smooth(open, .84f, 1.04f), false);
            }
        }
    }

    private static void row(GuiGraphics g, AnalysisReport.Row row, float y, float a, boolean divider) {
        boolean warning = warning(row.color());
        int valueColor = warning ? 0xFFFF6F61 : 0xFFF4F1E8;
        // The value width is capped at 105. The label gets what remains of 182, but never less
        // than 50, or the full 192 when there is no value.
        float valueWidth = row.value().isEmpty() ? 0f : Math.min(105f, measure(row.value(), 12, UiFonts.Family.DISPLAY));
        float labelWidth = row.value().isEmpty() ? 192f : Math.max(50f, 182f - valueWidth);
        label(g, displayLabel(row.label()), 15f, y, labelWidth, 10, UiFonts.Family.BASKERVILLE,
                0xFFA9B7CC, a, false);
        if (!row.value().isEmpty()) {
            // Right-aligned against x = 207. The +1 keeps label's shrink-to-fit from scaling a
            // value that measured exactly its width.
            label(g, row.value(), 207f, y, Math.min(105f, valueWidth + 1f), 12, UiFonts.Family.DISPLAY,
                    valueColor, a, true);
        }
        if (divider) line(g, 15f, y + 6f, 207f, y + 6f, 0xFF536579, .25f * a);
    }

    private static boolean warning(int color) {
        int red = color >> 16 & 0xFF, green = color >> 8 & 0xFF, blue = color & 0xFF;
        // Treats a colour as a warning when red is strong and clearly dominant. For 0xFF5040, red
        // 255 exceeds 150, 80 × 1.35 = 108 and 64 × 1.2 = 76.8, so it qualifies.
        return red > 150 && red > green * 1.35 && red > blue * 1.2;
    }

    /**
     * Labels are matched against translated strings, so the swap only happens when the row label
     * was produced in the same language.
     */
    private static String displayLabel(String value) {
        if (value.equals(Component.translatable("tensura.attribute.magicule.shortened_name").getString()))
            return Component.translatable("tensura_hud.analysis.magicule").getString();
        if (value.equals(Component.translatable("tensura.attribute.aura.shortened_name").getString()))
            return Component.translatable("tensura_hud.analysis.aura").getString();
        return value;
    }

    private static Component styled(String text, int size, UiFonts.Family role) {
        // Falls back to the default font whenever UiFonts.body() is null; otherwise it uses the
        // family's nearest face for the size.
        return Component.literal(text).withStyle(Style.EMPTY.withFont(UiFonts.body() == null
                ? Style.DEFAULT_FONT : role.nearest(size)));
    }

    private static float measure(String text, int size, UiFonts.Family role) {
        return Minecraft.getInstance().font.width(styled(text, size, role));
    }

    private static void label(GuiGraphics g, String text, float x, float y, float maxWidth,
                              int size, UiFonts.Family role, int color, float alpha, boolean alignRight) {
        // Empty text, alpha of .002 or less, and non-positive widths draw nothing.
        if (text.isEmpty() || alpha <= .002f || maxWidth <= 0) return;
        Component component = styled(text, size, role);
        Font font = Minecraft.getInstance().font;
        // Text only ever shrinks: a 200-wide label in a 164 slot is scaled by 0.82. max(1, …)
        // avoids division by zero for zero-width text.
        float scale = Math.min(1f, maxWidth / Math.max(1, font.width(component)));
        float actualWidth = font.width(component) * scale;
        g.pose().pushPose();
        try {
            // Right alignment subtracts the scaled width, so the text ends exactly at x. The -7
            // offset places the glyphs above y.
            g.pose().translate(alignRight ? x - actualWidth : x, y, 0f);
            g.pose().scale(scale, scale, 1f);
            TextStyles.readable(g, component, 0f, -7f, Palette.alpha(color, alpha));
        } finally {
            // Flushing before popPose draws the queued text with this label's translation and
            // scale.
            g.flush();
            g.pose().popPose();
        }
    }

    private static void line(GuiGraphics graphics, float x0, float y0, float x1, float y1, int color, float alpha) {
        if (alpha <= .002f) return;
        Draw.smoothLineGeom(graphics, x0, y0, x1, y1, .65f, Palette.alpha(color, alpha));
        // Each line ends its geometry batch before returning, so it does not mix with the text
        // draws that follow.
        Draw.endGeom(graphics);
    }

    private static float smooth(float value, float start, float end) {
        // Smoothstep: 0 at start, 1 at end, easing in between; inputs outside the window clamp.
        float x = Math.clamp((value - start) / (end - start), 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    /** body, bloom, edge, emblem */
    public static float[][] masks(int w, int h, int height) {
        // sx and sy convert design units, 230 by height+8, into texture pixels. They can differ,
        // so each axis is scaled separately.
        float sx = w / 230f, sy = h / (float) (height + 8);
        VectorMask bodyMask = new VectorMask(w, h);
        VectorMask bloomMask = new VectorMask(w, h);
        VectorMask edgeMask = new VectorMask(w, h);
        VectorMask emblem = new VectorMask(w, h);

        float chamfer = 6f;
        // An octagon inset 4 units, with 6-unit chamfered corners. Its bottom at height+4 lands at
        // y = height after the -4 draw offset.
        VectorMask.Path p = new VectorMask.Path()
                .moveTo((4 + chamfer) * sx, 4 * sy)
                .lineTo((226 - chamfer) * sx, 4 * sy)
                .lineTo(226 * sx, (4 + chamfer) * sy)
                .lineTo(226 * sx, (height - 2) * sy)
                .lineTo((226 - chamfer) * sx, (height + 4) * sy)
                .lineTo((4 + chamfer) * sx, (height + 4) * sy)
                .lineTo(4 * sx, (height - 2) * sy)
                .lineTo(4 * sx, (4 + chamfer) * sy)
                .close();
        bodyMask.fill(p, 1f);
        edgeMask.stroke(p, .65f * Math.min(sx, sy), 1f);
        // Bloom is the body mask times a vertical fade that reaches zero at 80% of the texture
        // height, times a horizontal ramp from .75 at the left edge to .35 at the right.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            bloomMask.alpha()[y * w + x] = bodyMask.at(x, y)
                    * Math.max(0f, 1f - y / (h * .80f)) * (.35f + .40f * (1f - x / (float) w));
        }

        // Design point (27, 31) becomes (23, 27) in panel coordinates after the -4 offset.
        float cx = 27f * sx, cy = 31f * sy;
        for (float r : new float[]{12f, 9f}) emblem.stroke(circle(cx, cy, r * sx, r * sy),
                .6f * Math.min(sx, sy), .50f);
        // 16 ticks every 22.5°, each starting at radius 11. Every fourth tick, at 0°, 90°, 180°
        // and 270°, reaches 14; the rest stop at 12.
        for (int i = 0; i < 16; i++) {
            double a = i * Math.PI / 8.0;
            float r2 = i % 4 == 0 ? 14f : 12f;
            emblem.stroke(new VectorMask.Path()
                    .moveTo(cx + (float) Math.cos(a) * 11f * sx, cy + (float) Math.sin(a) * 11f * sy)
                    .lineTo(cx + (float) Math.cos(a) * r2 * sx, cy + (float) Math.sin(a) * r2 * sy),
                    .55f * Math.min(sx, sy), .70f);
        }
        // Two quadratic curves through ±6.6 horizontally, bulging 7.8 up and down, form a pointed
        // lens outline around the centre.
        emblem.stroke(new VectorMask.Path()
                .moveTo(cx - 6.6f * sx, cy).quadTo(cx, cy - 7.8f * sy, cx + 6.6f * sx, cy)
                .quadTo(cx, cy + 7.8f * sy, cx - 6.6f * sx, cy), .65f * Math.min(sx, sy), .80f);
        emblem.fill(new VectorMask.Path().moveTo(cx, cy - 2f * sy).lineTo(cx + 2f * sx, cy)
                .lineTo(cx, cy + 2f * sy).lineTo(cx - 2f * sx, cy).close(), 1f);
        // The order here sets the layer indices that content draws.
        return new float[][]{bodyMask.alpha(), bloomMask.alpha(), edgeMask.alpha(), emblem.alpha()};
    }

    /**
     * A 72-segment polygon approximating an ellipse; i = 72 returns to the start point. Separate
     * radii keep it round when sx and sy differ.
     */
    private static VectorMask.Path circle(float cx, float cy, float rx, float ry) {
        VectorMask.Path p = new VectorMask.Path().moveTo(cx + rx, cy);
        for (int i = 1; i <= 72; i++) {
            double a = 2.0 * Math.PI * i / 72.0;
            p.lineTo(cx + (float) Math.cos(a) * rx, cy + (float) Math.sin(a) * ry);
        }
        return p.close();
    }
}
