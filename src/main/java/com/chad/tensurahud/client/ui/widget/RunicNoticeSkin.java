/*
 * Lays out and draws short notices, in a world kind and a skill kind, as a rune seal that opens on
 * a pair of rails with glyph marks and sparks, then types its wrapped lines beneath it. prepare
 * turns a title, prefix and bodies into wrapped rows with code-point counts, and both skill and
 * world funnel into render. render derives a motion state from the animation time and places the
 * panel in free HUD space, shrinking the number of visible groups until it fits. It then draws the
 * art, heading and text under a pose scaled to a 960×540 design space. The static fields carry the
 * screen bounds and draw time of each kind between frames, so one kind avoids the other, and they
 * are reset whenever the GUI size changes.
 */
package com.chad.tensurahud.client.ui.widget;

import com.chad.tensurahud.client.frontend.SageDialogueSkin;
import com.chad.tensurahud.client.hud.HudSpace;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.Glow;
import com.chad.tensurahud.client.ui.MaskTextures;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.Palette;
import com.chad.tensurahud.client.ui.TextStyles;
import com.chad.tensurahud.client.ui.Ui;
import com.chad.tensurahud.client.ui.UiFonts;
import com.chad.tensurahud.client.ui.VectorMask;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/** Inks notices into a procedural rune seal that opens, writes the line, then folds away. */
public final class RunicNoticeSkin {
    /**
     * One wrapped line: group is the body index, line the index within that body, and characters
     * the code points actually visited, including any prefix on the first row.
     */
    public record Row(FormattedCharSequence sequence, int width, int characters, int group, int line) {}
    /**
     * characters counts body code points only, while prefixCharacters covers the prefix plus its
     * separating space; world selects the larger type size and wider panel.
     */
    public record Content(
            Component header,
            List<Row> rows,
            int characters,
            int prefixCharacters,
            int groups,
            int linesPerGroup,
            float width,
            float size,
            float step,
            boolean world
    ) {
        /**
         * Example for a world notice: step is max(17, 15.3×1.4) = 21.42, so two lines in a single
         * group give 42.84; the extra 6 only separates groups when there are several.
         */
        public float groupHeight() { return linesPerGroup * step + (groups > 1 ? 6 : 0); }
        /**
         * Example for a world notice with one visible group of two lines: 52 + 12.24 + 42.84 −
         * 21.42 + 12 = 97.66; short content is floored at 64.
         */
        public float height(int visible) { return Math.max(64, 52 + size * 0.8F + visible * groupHeight() - step + 12); }
    }

    /**
     * CX is half of the 960-unit design width that fit divides by, so it is the panel's centre
     * line; RY is the seal's vertical centre.
     */
    private static final float CX = 480, RY = 37;
    private static final int IVORY = 0xFFF4F1E8;
    /**
     * Screen-space rectangles last drawn by each kind, stored after the pose transform so the two
     * kinds can compare them whatever layout transform is active.
     */
    private static Rect worldBounds = Rect.EMPTY, skillBounds = Rect.EMPTY;
    private static long worldFrame, skillFrame;
    /**
     * GUI size at which the stored bounds were taken; a mismatch means they are in stale
     * coordinates.
     */
    private static int reservedWidth, reservedHeight;
    /**
     * Four closed diamond outlines as x,y pairs around the seal origin, pointing up, right, down
     * and left to match the facet index directions in art.
     */
    private static final float[][] FACETS = {
            {0,-12, 5,-4, 0,0, -5,-4, 0,-12},
            {5,-4, 9,0, 5,4, 0,0, 5,-4},
            {0,0, 5,4, 0,12, -5,4, 0,0},
            {-5,-4, 0,0, -5,4, -9,0, -5,-4}
    };
    /**
     * Four small rune outlines as x,y pairs; a NaN pair in the last one starts a new stroke.
     */
    private static final float[][] GLYPHS = {
            {-1.6F,-2, -1.6F,2, 1.6F,0, 1.6F,-2},
            {-1.6F,2, -1.6F,-2, 1.6F,0, -1.6F,2},
            {-1.6F,-2, 1.6F,0, -1.6F,2},
            {0,-2, 0,2, Float.NaN, Float.NaN, -1.7F,-1, 0,-2, 1.7F,-1, Float.NaN, Float.NaN, -1.7F,1, 0,2, 1.7F,1}
    };

    private RunicNoticeSkin() {}

    /**
     * With the pixel font choice the default font is used for both headers and body; otherwise
     * headers use the display family and body text Baskerville, at the size nearest the request.
     */
    public static Component lettering(String text, float size, boolean header) {
        ResourceLocation font = UiFonts.choice() == UiFonts.Choice.PIXEL ? Style.DEFAULT_FONT
                : (header ? UiFonts.Family.DISPLAY : UiFonts.Family.BASKERVILLE).nearest(size);
        return Component.literal(text).withStyle(Style.EMPTY.withFont(font));
    }

    /**
     * Only the first body gets the prefix, tinted cyan ahead of ivory body text, and each body is
     * wrapped separately so rows keep their group index.
     */
    public static Content prepare(String title, String prefix, List<Component> bodies, boolean world) {
        Font font = Minecraft.getInstance().font;
        // Skill notices use 12.2 type on a 390-unit panel with a step of max(17, 17.08) = 17.08;
        // world notices use 15.3 type on 520 units.
        float size = world ? 15.3F : 12.2F, width = world ? 520 : 390, step = Math.max(17, size * 1.4F);
        List<Row> rows = new ArrayList<>();
        int characters = 0, maxLines = 1;
        // A blank prefix counts as zero; otherwise its code points plus one for the space appended
        // in the lead.
        int prefixCharacters = prefix.codePointCount(0, prefix.length()) + (prefix.isBlank() ? 0 : 1);
        for (int group = 0; group < bodies.size(); group++) {
            String lead = group == 0 && !prefix.isBlank() ? prefix + " " : "", plain = bodies.get(group).getString();
            characters += plain.codePointCount(0, plain.length());
            Component line = lettering(lead, size, false).copy()
                    .withStyle(s -> s.withColor(0xFF63D8FF))
                    .append(lettering(plain, size, false).copy().withStyle(s -> s.withColor(IVORY)));
            // Wrap width leaves 24 units of margin per side: 472 for world notices, 342 for skill
            // notices.
            List<FormattedCharSequence> split = font.split(line, (int) width - 48);
            maxLines = Math.max(maxLines, split.size());
            for (int i = 0; i < split.size(); i++) {
                FormattedCharSequence sequence = split.get(i);
                // Counted through accept so that the row count matches exactly what take later
                // limits; the array lets the lambda mutate it.
                int[] count = {0};
                sequence.accept((pos, style, codePoint) -> { count[0]++; return true; });
                rows.add(new Row(sequence, font.width(sequence), count[0], group, i));
            }
        }
        // The title is uppercased with the root locale so the result does not depend on the user's
        // language, and rows are frozen before sharing.
        return new Content(lettering(title.toUpperCase(java.util.Locale.ROOT), 8, true), List.copyOf(rows),
                characters, prefixCharacters, bodies.size(), maxLines, width, size, step, world);
    }

    /**
     * Skill notices show exactly one group without scroll and are placed through the layout-aware
     * path.
     */
    public static void skill(GuiGraphics graphics, HudLayout layout, Content content, float animation, float exitStart) {
        render(graphics, content, animation, exitStart, 0, 1, layout);
    }

    /**
     * A null layout makes render use the full GUI size and place the panel among HudSpace
     * neighbours.
     */
    public static void world(GuiGraphics graphics, Content content, float animation, float exitStart,
                              float scroll, int visibleGroups) {
        render(graphics, content, animation, exitStart, scroll, visibleGroups, null);
    }

    private static void render(GuiGraphics graphics, Content content, float animation, float exitStart,
                               float scroll, int visibleGroups, HudLayout layout) {
        boolean reduce = Motion.reduced();
        // Under reduced motion groups snap between positions instead of sliding.
        if (reduce) scroll = (float) Math.floor(scroll);
        var motion = NoticeMotion.at(animation, exitStart, content.characters, reduce);
        if (motion.alpha() <= 0.002F || content.rows.isEmpty()) return;
        int hudWidth = layout == null ? graphics.guiWidth() : layout.hudWidth();
        int hudHeight = layout == null ? graphics.guiHeight() : layout.hudHeight();
        // Uniform scale that fits the 960×540 design space; a 480×270 GUI gives 0.5.
        float fit = Math.min(hudWidth / 960.0F, hudHeight / 540.0F);
        if (fit <= 0) return;
        // A resize invalidates both stored rectangles, since they are in the old screen
        // coordinates.
        if (reservedWidth != graphics.guiWidth() || reservedHeight != graphics.guiHeight()) {
            worldBounds = skillBounds = Rect.EMPTY;
            reservedWidth = graphics.guiWidth();
            reservedHeight = graphics.guiHeight();
        }
        long now = Util.getMillis();
        // Keep clear of the other notice kind while it was drawn recently.
        Rect reserved = content.world ? skillBounds : worldBounds;
        // The other kind's bounds only count if it drew within the last 150 ms.
        if (now - (content.world ? skillFrame : worldFrame) > 150) reserved = Rect.EMPTY;
        int count = Math.min(content.groups, Math.max(1, visibleGroups));
        int[] position = null;
        float panelHeight = 0;
        // Each failed placement drops one visible group and retries; panelHeight keeps the height
        // of the count that finally fitted.
        for (;count > 0; count--) {
            panelHeight = content.height(count);
            // Adds 18 units of width and 8 of height padding before scaling; a world panel at fit
            // 0.5 is ceil(538 × 0.5) = 269 wide.
            int w = (int) Math.ceil((content.width + 18) * fit), h = (int) Math.ceil((panelHeight + 8) * fit);
            int x = (hudWidth - w) / 2, y = Math.max(2, Math.round(12 * fit));
            if (layout == null) {
                java.util.ArrayList<int[]> occupied = new java.util.ArrayList<>(List.of(HudSpace.neighbours()));
                if (!reserved.isEmpty()) occupied.add(new int[]{reserved.x(), reserved.y(), reserved.w(), reserved.h()});
                position = HudSpace.place(hudWidth, hudHeight, x, y, w, h,
                        occupied.toArray(int[][]::new));
            } else {
                // The reserved rectangle is in screen space, so the inverted current pose brings
                // it back into layout-local coordinates.
                Rect localReserved = reserved.isEmpty() ? Rect.EMPTY
                        : transformed(reserved, new Matrix4f(graphics.pose().last().pose()).invert());
                Rect placed = HudSpace.placeHud(layout, new Rect(x, y, w, h),
                        com.chad.tensurahud.client.hud.tempest.TempestOverlays.ledgerBounds(layout), localReserved);
                position = placed.isEmpty() ? null : new int[]{placed.x(), placed.y()};
            }
            if (position != null) break;
        }
        if (position == null) return;
        Matrix4f screen = graphics.pose().last().pose();
        Rect outer = transformed(new Rect(position[0], position[1], (int) Math.ceil((content.width + 18) * fit),
                (int) Math.ceil((panelHeight + 8) * fit)), screen);
        if (content.world) {
            worldBounds = outer;
            worldFrame = now;
        } else {
            skillBounds = outer;
            skillFrame = now;
        }
        graphics.pose().pushPose();
        try {
            // Chosen so that the design point (CX − width/2 − 9, 12), the panel's top-left corner,
            // lands exactly on the placed position once fit is applied.
            graphics.pose().translate(position[0] - (CX - content.width / 2 - 9) * fit, position[1] - 12 * fit, 0);
            graphics.pose().scale(fit, fit, 1);
            // Pixels per design unit, which is the current pose's horizontal scale length times
            // the GUI scale, so masks are rasterised at the on-screen resolution.
            float guiScale = (float) (Ui.guiScale() * Math.hypot(graphics.pose().last().pose().m00(), graphics.pose().last().pose().m10()));
            art(graphics, content, motion, animation, reduce, guiScale, panelHeight);
            heading(graphics, content.header, CX, 20, motion.alpha() * motion.header() * 0.84F);
            text(graphics, content, motion, animation, reduce, scroll, count);
        } finally { graphics.pose().popPose(); }
    }

    /**
     * Maps only the top-left and bottom-right corners, then floors the start and ceils the end so
     * the integer result covers the mapped area.
     */
    private static Rect transformed(Rect rect, Matrix4f matrix) {
        var start = matrix.transformPosition(new org.joml.Vector3f(rect.x(), rect.y(), 0));
        var end = matrix.transformPosition(new org.joml.Vector3f(rect.right(), rect.bottom(), 0));
        int x = (int) Math.floor(start.x), y = (int) Math.floor(start.y);
        return new Rect(x, y, (int) Math.ceil(end.x) - x, (int) Math.ceil(end.y) - y);
    }

    private static void text(GuiGraphics graphics, Content content, NoticeMotion.State motion,
                             float animation, boolean reduce, float scroll, int visibleGroups) {
        Font font = Minecraft.getInstance().font;
        // The prefix is counted as already typed, so it appears at once while body code points are
        // revealed by motion.typed().
        int typed = content.prefixCharacters + (int) (content.characters * motion.typed()), cursor = 0;
        float start = 52, end = start + visibleGroups * content.groupHeight();
        Matrix4f screen = graphics.pose().last().pose();
        // The clip spans the panel width and the visible groups with 5 units of slack, which hides
        // groups that scroll out of range.
        var scissorStart = screen.transformPosition(new org.joml.Vector3f(CX - content.width / 2, start - 5, 0));
        var scissorEnd = screen.transformPosition(new org.joml.Vector3f(CX + content.width / 2, end + 5, 0));
        graphics.enableScissor((int) Math.floor(scissorStart.x), (int) Math.floor(scissorStart.y),
                (int) Math.ceil(scissorEnd.x), (int) Math.ceil(scissorEnd.y));
        try {
        for (Row row : content.rows) {
            // Typing only applies to single-group notices outside reduced motion. For example,
            // with typed at 10 and rows of 6 and 8 code points, the first shows 6 and the second
            // min(8, 10 − 6) = 4.
            int shown = reduce || content.groups > 1 ? row.characters
                    : Math.max(0, Math.min(row.characters, typed - cursor));
            cursor += row.characters;
            float visibility = SystemNoticeSkin.visibility(row.group, scroll, visibleGroups);
            float alpha = motion.alpha() * motion.body() * visibility;
            if (shown == 0 || alpha <= 0.01F) continue;
            // On exit each line lifts by up to 3 units, with later lines starting 0.025 later.
            float lift = reduce ? 0 : 3 * NoticeMotion.smooth(motion.exit(), row.line * 0.025F, 0.26F + row.line * 0.025F);
            float x = CX - row.width / 2;
            // Groups are offset by the fractional scroll times the group height, so scrolling
            // slides rows vertically through the clip.
            float y = start + (row.group - scroll) * content.groupHeight() + row.line * content.step - lift;
            FormattedCharSequence sequence = take(row.sequence, shown);
            drawText(graphics, sequence, x, y - TextStyles.capBand(font, lettering("", content.size, false).getStyle().getFont())[0], alpha, IVORY);
            // The caret blinks with a half-period of 0.53 animation units. It can only appear on a
            // partly typed row, because rows with nothing shown were skipped above.
            if (!reduce && content.groups == 1 && animation >= NoticeMotion.TYPE_START && motion.typed() < 1 && shown < row.characters
                    && (int) (animation / 0.53F) % 2 == 0)
                Draw.fill(graphics, x + font.width(sequence) + 2, y, x + font.width(sequence) + 2.65F, y + content.size * 0.76F,
                        Palette.alpha(0xFF8FF3FF, alpha * 0.8F));
        }
        } finally { graphics.disableScissor(); }
    }

    /**
     * The counter is created inside the returned sequence, so every visit, both measuring and
     * drawing, starts again from limit; returning false stops accept once it runs out.
     */
    private static FormattedCharSequence take(FormattedCharSequence sequence, int limit) {
        return sink -> { int[] remaining = {limit}; return sequence.accept((pos, style, code) -> remaining[0]-- > 0 && sink.accept(pos, style, code)); };
    }

    private static void drawText(GuiGraphics graphics, FormattedCharSequence sequence, float x, float y, float alpha, int rgb) {
        if (alpha <= 0.01F) return;
        Font font = Minecraft.getInstance().font;
        // Alpha is held at 4 or more, since the vanilla font treats colours with almost no alpha
        // as fully opaque.
        int channel = Math.max(4, Math.round(alpha * 255));
        // Per-character colours are stripped so the shadow pass, drawn one Ui pixel down and
        // right, takes the single dark colour instead of the text's own tints.
        FormattedCharSequence plain = sink -> sequence.accept((pos, style, code) -> sink.accept(pos, style.withColor((net.minecraft.network.chat.TextColor) null), code));
        com.chad.tensurahud.client.ui.SpriteBatch.managed(graphics, () -> {
            graphics.drawString(font, plain, x + Ui.px(), y + Ui.px(), (channel << 24) | 0x20A18, false);
            graphics.drawString(font, sequence, x, y, (channel << 24) | (rgb & 0xFFFFFF), false);
        });
    }

    private static void heading(GuiGraphics graphics, Component label, float center, float y, float alpha) {
        if (alpha <= 0.01F) return;
        Font font = Minecraft.getInstance().font;
        float scale = 0.825F, spacing = 2.15F;
        // Letters are laid out one at a time at 0.825 scale with 2.15 units of tracking; removing
        // the final spacing from the total keeps the row centred.
        int[] codes = label.getString().codePoints().toArray();
        float width = 0;
        for (int code : codes) width += font.width(Component.literal(new String(Character.toChars(code))).withStyle(label.getStyle())) * scale + spacing;
        float x = center - (width - spacing) / 2;
        for (int code : codes) {
            String letter = new String(Character.toChars(code));
            Component cut = Component.literal(letter).withStyle(label.getStyle());
            float[] band = TextStyles.inkBand(font, cut.getStyle().getFont(), cut.getString());
            graphics.pose().pushPose();
            try {
                // The letter is drawn at −band[0] after this shift, so the bottom of its ink band
                // meets y and letters of different heights share one line.
                graphics.pose().translate(x, y - (band[1] - band[0]) * scale, 0);
                graphics.pose().scale(scale, scale, 1);
                drawText(graphics, cut.getVisualOrderText(), 0, -band[0], alpha, 0xFF8FF3FF);
            } finally { graphics.pose().popPose(); }
            x += font.width(cut) * scale + spacing;
        }
    }

    private static void art(GuiGraphics graphics, Content content, NoticeMotion.State motion,
                            float animation, boolean reduce, float guiScale, float height) {
        float alpha = motion.alpha();
        // Only skill notices get a dark backing wash; world notices draw straight over the scene.
        if (!content.world) SageDialogueSkin.wash(graphics, new Rect((int) (CX - content.width / 2 - 6), 12,
                (int) content.width + 12, (int) height), 0xFF020A18, 0.36F * motion.surface() * alpha);
        float rail = content.width / 2 - 21;
        for (int side : new int[]{-1, 1}) {
            graphics.pose().pushPose();
            try {
                // The rails grow outward from 12 units either side of the centre, and the scale is
                // floored just above zero so the matrix never collapses.
                graphics.pose().translate(CX + side * 12, RY, 0); graphics.pose().scale(Math.max(0.0001F, motion.rail()), 1, 1);
                float gap = rail * 0.57F;
                float[][] lines = {{0,0, gap,0, gap+4,-2.2F, rail-7,-2.2F, rail,0}, {rail-3,-4, rail,0, rail-3,4},
                        {7,2.4F, gap-8,2.4F}, {gap+13,0.4F, rail-10,0.4F}};
                // The arrays are rebuilt on each pass, so mirroring the x coordinates for the left
                // rail does not affect the right one.
                if (side < 0) for (float[] line : lines) for (int i = 0; i < line.length; i += 2) line[i] = -line[i];
                // The key includes the rail length because the shape depends on the panel width;
                // the origin offset puts the anchored end at the inner edge.
                vector(graphics, "rail-" + side + "-" + rail, rail + 8, 16, side < 0 ? rail + 4 : 4, 8,
                        lines, guiScale, 0xFF63D8FF, 0.72F * alpha, 0);
            } finally { graphics.pose().popPose(); }
        }
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(CX, RY, 0); graphics.pose().scale(motion.sealScale(), motion.sealScale(), 1);
            for (int i = 0; i < 4; i++) {
                // control runs from 1 down to 0 as each facet flies in, with each facet 0.065
                // later than the one before; reduced motion starts it assembled.
                float control = 1 - (reduce ? 1 : NoticeMotion.out((animation - 0.08F - i * 0.065F) / 0.64F));
                float x = i == 1 ? 1 : i == 3 ? -1 : 0, y = i == 0 ? -1 : i == 2 ? 1 : 0;
                graphics.pose().pushPose();
                try {
                    graphics.pose().translate(x * 13 * control, y * 9 * control, 0);
                    // Alternate facets turn in opposite directions, and folding adds rotation
                    // while flattening them vertically.
                    graphics.pose().mulPose(Axis.ZP.rotationDegrees((i % 2 == 0 ? -1 : 1) * (control * 18 + motion.fold() * 24)));
                    graphics.pose().scale(1, 1 - motion.fold() * 0.64F, 1);
                    vector(graphics, "facet-" + i, 30, 34, 15, 17, new float[][]{FACETS[i]}, guiScale,
                            i % 2 == 0 ? 0xFF8FF3FF : 0xFF63D8FF, motion.seal() * 0.84F * alpha, 0.08F);
                } finally { graphics.pose().popPose(); }
            }
            vector(graphics, "core", 40, 30, 20, 15, new float[][]{{0,-9,0,-4}, {0,4,0,9}, {-3,0,3,0},
                    {-11,-4,-15,0,-11,4}, {11,-4,15,0,11,4}}, guiScale, 0xFF8FF3FF, 0.55F * motion.seal() * alpha, 0);
            if (motion.lock() > 0.002F) vector(graphics, "lock", 32, 36, 16, 18,
                    new float[][]{{0,-12, 9,0, 0,12, -9,0, 0,-12}}, guiScale, 0xFFD8F6FF, motion.lock() * alpha, 0);
        } finally { graphics.pose().popPose(); }
        if (!reduce && motion.lock() > 0.002F)
            vectorAt(graphics, CX, RY, "rays", 48, 44, 24, 22, new float[][]{
                    {0,-16,0,-13},{0,13,0,16},{-19,0,-15,0},{15,0,19,0},{-10,-11,-7,-8},{7,8,10,11}
            }, guiScale, 0xFFD8F6FF, motion.lock() * 0.46F * alpha);
        Glow.CYAN.draw(graphics, CX, RY, reduce ? 3 : 2 + 3 * motion.lock(),
                motion.seal() * (0.12F + motion.lock() * 0.15F) * alpha);
        for (int side : new int[]{-1, 1}) for (int i = 0; i < 4; i++) {
            // mark fades each glyph in with a stagger, while close draws it toward the centre on
            // exit along an arc, spinning and shrinking until it fades out near the end.
            float mark = reduce ? 1 : NoticeMotion.smooth(animation, 0.23F + i * 0.055F, 0.69F + i * 0.055F);
            float close = reduce ? 0 : NoticeMotion.smooth(motion.exit(), 0.12F + i * 0.018F, 0.63F + i * 0.018F);
            // Marks are spread from 32 units out toward the panel edge; on a 520-wide panel the
            // third right mark sits at 480 + 32 + 196 × 2/4 = 610.
            float base = CX + side * (32 + (content.width / 2 - 64) * i / 4), x = base + (CX - base) * close;
            float y = 45.5F + -8.5F * close - (float) Math.sin(close * Math.PI) * 6;
            graphics.pose().pushPose();
            try {
                graphics.pose().translate(x, y, 0); graphics.pose().mulPose(Axis.ZP.rotationDegrees(side * close * 75));
                graphics.pose().scale(1 - close * 0.7F, 1 - close * 0.7F, 1);
                // The right side shifts the glyph index by one so that mirrored positions show
                // different runes.
                vector(graphics, "rune-" + ((i + (side > 0 ? 1 : 0)) % 4), 12, 12, 6, 6,
                        new float[][]{GLYPHS[(i + (side > 0 ? 1 : 0)) % 4]}, guiScale, 0xFF8FF3FF,
                        mark * (1 - NoticeMotion.smooth(close, 0.7F, 1)) * 0.48F * alpha, 0);
            } finally { graphics.pose().popPose(); }
        }
        if (!reduce) for (int i = 0; i < 6; i++) {
            boolean open = motion.exit() == 0;
            // Sparks in the same pair (i / 2) share timing, with even indices going left and odd
            // indices going right; opening is driven by animation and closing by exit progress.
            float drive = NoticeMotion.clamp(open ? (animation - 0.2F - i / 2 * 0.07F) / 0.54F
                    : (motion.exit() - 0.14F - i / 2 * 0.055F) / 0.47F);
            float eased = open ? NoticeMotion.out(drive) : NoticeMotion.smooth(drive, 0, 1);
            // While opening the reach grows outward, and while closing it shrinks back; the sine
            // makes the flash peak midway, dimmer during the opening.
            float reach = (content.width / 2 - 12) * (open ? eased : 1 - eased), flash = (float) Math.sin(drive * Math.PI) * 0.62F * (open ? 0.28F : 1) * alpha;
            if (flash > 0.002F) {
                float x = CX + (i % 2 == 0 ? -1 : 1) * reach, y = RY + (i / 2 - 1) * 0.65F * (float) Math.sin(drive * Math.PI);
                Glow.CYAN.draw(graphics, x, y, 3.2F, flash * 0.3F); Draw.disc(graphics, x, y, 0.52F, Palette.alpha(0xFFD8F6FF, flash));
            }
        }
        Draw.endGeom(graphics);
    }

    private static void vectorAt(GuiGraphics graphics, float x, float y, String key, float w, float h,
                                  float ox, float oy, float[][] runs, float guiScale, int rgb, float alpha) {
        graphics.pose().pushPose();
        try {
        graphics.pose().translate(x, y, 0);
        vector(graphics, key, w, h, ox, oy, runs, guiScale, rgb, alpha, 0);
        } finally { graphics.pose().popPose(); }
    }

    private static void vector(GuiGraphics graphics, String key, float w, float h, float ox, float oy,
                               float[][] runs, float guiScale, int rgb, float alpha, float fillAlpha) {
        if (alpha <= 0.002F) return;
        // Snapping to 1/64 steps with a 0.125 floor makes a scale such as 2.003 become 2.0, so
        // tiny zoom changes keep the same mask size.
        float scale = Math.max(0.125F, Math.round(guiScale * 64) / 64.0F);
        int width = Math.max(1, (int) Math.ceil(w * scale));
        int height = Math.max(1, (int) Math.ceil(h * scale));
        // The texture key combines the shape key with its pixel size, so the same shape at another
        // resolution gets its own mask.
        var sprite = MaskTextures.get("runic-notice-" + key + "-" + width + "-" + height, width, height, () -> {
            VectorMask line = new VectorMask(width, height), glow = new VectorMask(width, height), fill = new VectorMask(width, height);
            for (float[] run : runs) {
                VectorMask.Path path = new VectorMask.Path(); boolean start = true;
                for (int i = 0; i < run.length; i += 2) {
                    // A NaN pair breaks the run into a new sub-path.
                    if (Float.isNaN(run[i])) { start = true; continue; }
                    float x = (run[i] + ox) * scale, y = (run[i + 1] + oy) * scale;
                    if (start) { path.moveTo(x, y); start = false; } else path.lineTo(x, y);
                }
                line.stroke(path, 0.45F * scale, 0.72F); glow.glow(path, 1.2F * scale, 0.16F);
                if (fillAlpha > 0) fill.fill(path, fillAlpha);
            }
            // The layer order glow, fill, line matches the indices 0, 1 and 2 used by the draws
            // below.
            return new float[][]{glow.alpha(), fill.alpha(), line.alpha()};
        });
        // The glow is always tinted a fixed blue while fill and line take rgb, and drawing at −ox,
        // −oy puts the runs' origin at the current pose origin.
        MaskTextures.draw(graphics, sprite, 0, -ox, -oy, w, h, 0xFF168BFF, alpha);
        if (fillAlpha > 0) MaskTextures.draw(graphics, sprite, 1, -ox, -oy, w, h, rgb, alpha);
        MaskTextures.draw(graphics, sprite, 2, -ox, -oy, w, h, rgb, alpha);
    }
}
