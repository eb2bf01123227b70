/*
 * Draws an animated panel that lists the eight skill slots of the active preset in two columns of
 * four, with a header medal that has one arc segment per preset. track samples slot state from
 * HudSkills at most once per timestamp, keeps a snapshot of the previous preset in OLD, and stamps
 * the time of each mode change. paint then turns the caller's lock, sweep and close clocks into
 * per-slot alpha, highlight and reveal values, and draws the shell, header, rows and comet
 * threads. All state is static, so track is expected to run before paint; paintContent calls it
 * itself only when nothing has been tracked yet.
 */
package com.chad.tensurahud.client.ui.widget;

import com.chad.tensurahud.client.hud.render.GuiShapes;
import com.chad.tensurahud.client.hud.skill.HudSkills;
import com.chad.tensurahud.client.skills.SkillBar;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.MaskTextures;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.Palette;
import com.chad.tensurahud.client.ui.SmoothText;
import com.chad.tensurahud.client.ui.TextStyles;
import com.chad.tensurahud.client.ui.Ui;
import com.chad.tensurahud.client.ui.UiFonts;
import com.chad.tensurahud.client.ui.VectorMask;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.IntFunction;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** Skill ledger panel listing the slots of the active preset in two columns. */
public final class LightwovenLedger {
    public static final int WIDTH = 472;
    public static final int HEIGHT = 178;
    public static final int ROWS = 4;
    /**
     * END bounds the intro phase of lock, LOCK is where the frame flash starts, and IN ends the
     * entry phase of sweep. SWAP is the preset-swap duration in seconds, because swap is a
     * millisecond difference divided by 1000.
     */
    public static final float LOCK = 1.16f, END = 2.60f, IN = 0.42f, OUT = 0.24f, SWAP = 0.32f;
    /**
     * PRESETS is read from SkillBar once, at class initialisation, and sizes BOUND. Rows sit
     * ROW_HEIGHT apart starting at FIRST_Y, and each is COLUMN units wide.
     */
    private static final int SLOTS = 8, PRESETS = SkillBar.presetCount(), COLUMN = 216, FIRST_Y = 38, ROW_HEIGHT = 34;
    private static final float SOCKET = 12.5f, MEDAL_X = 23, MEDAL_Y = 18, MEDAL_R = 10.5f, TAU = (float) (Math.PI * 2);
    /**
     * Octagon outline with 7-unit chamfered corners. It repeats its first point so trace and point
     * can walk it as a closed polyline.
     */
    private static final float[][] FRAME = {{7, 0}, {465, 0}, {472, 7}, {472, 171}, {465, 178}, {7, 178}, {0, 171}, {0, 7}, {7, 0}};
    /**
     * NOW mirrors the current preset's slots. OLD is a snapshot of the previous preset taken on a
     * swap and is drawn fading out while the swap animation runs.
     */
    private static final Row[] NOW = new Row[SLOTS], OLD = new Row[SLOTS];
    /**
     * Millisecond time of each slot's last mode change, with Long.MIN_VALUE meaning no change is
     * animating.
     */
    private static final long[] MODE_AT = new long[SLOTS];
    private static final Component[] OLD_MODE = new Component[SLOTS];
    /**
     * OLD_MODE and OLD_MODE_INDEX hold the outgoing mode for the crossfade in row. BOUND caches
     * each preset's bound-skill count and is refreshed at most every 500 ms.
     */
    private static final int[] OLD_MODE_INDEX = new int[SLOTS], BOUND = new int[PRESETS];
    private static int preset = -1, oldPreset = -1;
    /**
     * trackedAt stops a second track in the same millisecond and is also the clock that paint
     * measures swap and mode animations against.
     */
    private static long swapAt = Long.MIN_VALUE, trackedAt = Long.MIN_VALUE, countedAt = Long.MIN_VALUE;
    /**
     * Per-frame scratch values for each slot, all overwritten in paintContent before any row is
     * drawn.
     */
    private static final float[] ALPHA = new float[SLOTS], LIT = new float[SLOTS], REVEAL = new float[SLOTS];
    private LightwovenLedger() {}

    /**
     * Mutable mirror of one HudSkills slot. Instances are created once and overwritten in place,
     * so nothing is allocated per frame.
     */
    private static final class Row {
        boolean empty = true, iconMissing, toggled, onCooldown, pressed; ResourceLocation skillId, icon;
        Component name = Component.empty(), modeName = Component.empty(); int mode, modeCount;
        float cooldown; double seconds; String key = "";
        /**
         * A null key label becomes an empty string, and the cooldown fraction is narrowed to
         * float.
         */
        void set(HudSkills.SlotState state) {
            empty = state.empty; iconMissing = state.iconMissing; toggled = state.toggled; onCooldown = state.onCooldown; pressed = state.pressed;
            skillId = state.skillId; icon = state.icon; name = state.name; modeName = state.modeName; mode = state.mode; modeCount = state.modeCount;
            cooldown = (float) state.cooldownFraction; seconds = state.cooldownSeconds; key = state.keyLabel == null ? "" : state.keyLabel;
        }
        /**
         * Field-by-field assignment, so icon, name and modeName end up referring to the same
         * objects as the source row.
         */
        void copy(Row o) {
            empty = o.empty; iconMissing = o.iconMissing; toggled = o.toggled; onCooldown = o.onCooldown; pressed = o.pressed;
            skillId = o.skillId; icon = o.icon; name = o.name; modeName = o.modeName; mode = o.mode; modeCount = o.modeCount;
            cooldown = o.cooldown; seconds = o.seconds; key = o.key;
        }
    }

    static {
        for (int i = 0; i < SLOTS; i++) { NOW[i] = new Row(); OLD[i] = new Row(); }
        // Starting every slot at MIN_VALUE means no mode crossfade plays on the first frame.
        Arrays.fill(MODE_AT, Long.MIN_VALUE);
    }

    public static void track(long now) {
        if (trackedAt == now) return; trackedAt = now;
        // Refreshes BOUND on the first call, after more than 500 ms, or when the clock has gone
        // backwards (now < countedAt).
        if (countedAt == Long.MIN_VALUE || now - countedAt > 500 || now < countedAt) { countedAt = now; LocalPlayer player = Minecraft.getInstance().player; for (int i = 0; i < PRESETS; i++) BOUND[i] = SkillBar.boundCount(player, i); }
        int active = HudSkills.activePreset();
        if (active != preset) {
            // OLD is only filled when a real preset was shown before. The first track after reset
            // therefore leaves swapAt unset and plays no swap.
            if (preset >= 0) { for (int i = 0; i < SLOTS; i++) OLD[i].copy(NOW[i]); oldPreset = preset; swapAt = now; }
            // Mode timestamps are cleared so a mode crossfade cannot carry over into the new
            // preset. The early return skips mode detection on the swap frame.
            preset = active; Arrays.fill(MODE_AT, Long.MIN_VALUE);
            for (int i = 0; i < SLOTS; i++) NOW[i].set(HudSkills.slot(i)); return;
        }
        for (int i = 0; i < SLOTS; i++) {
            HudSkills.SlotState state = HudSkills.slot(i); Row row = NOW[i];
            // A mode change counts only when the same skill stays in a non-empty slot, so
            // rebinding a slot does not animate. The outgoing name and index are saved before
            // row.set overwrites them.
            if (!state.empty && !row.empty && Objects.equals(state.skillId, row.skillId) && state.mode != row.mode) { MODE_AT[i] = now; OLD_MODE[i] = row.modeName; OLD_MODE_INDEX[i] = row.mode; }
            row.set(state);
        }
    }

    /**
     * The next track sees preset -1, takes the new preset without a swap animation and recounts
     * BOUND.
     */
    public static void reset() { oldPreset = preset = -1; countedAt = trackedAt = swapAt = Long.MIN_VALUE; Arrays.fill(MODE_AT, Long.MIN_VALUE); }

    public static void paint(GuiGraphics g, float lock, float sweep, float close, float open, IntFunction<Component> shown) {
        if (open <= .002f) return;
        // Text is rendered at the GUI scale times the pose's current x scale, floored at .25. The
        // finally block flushes batched drawing even if painting throws.
        SmoothText.run(Math.max(.25f, (float) Ui.guiScale() * Math.abs(g.pose().last().pose().m00())), () -> {
            try { paintContent(g, lock, sweep, close, open, shown); } finally { g.flush(); }
        });
    }

    private static void paintContent(GuiGraphics g, float lock, float sweep, float close, float open, IntFunction<Component> shown) {
        // Seeds state when paint runs before any track.
        if (trackedAt == Long.MIN_VALUE) track(Util.getMillis());
        // Phases are tried in priority order: leaving (close >= 0), then intro (lock < END), then
        // entering (sweep < IN). Reduced motion disables all three. Example: close = -1, lock = 3
        // and sweep = .1 select entering.
        boolean reduced = Motion.reduced(), leaving = !reduced && close >= 0, intro = !reduced && !leaving && lock < END, entering = !reduced && !leaving && !intro && sweep < IN;
        // swap counts seconds from the swap to trackedAt. With reduced motion, while leaving, or
        // before any swap it is pinned at SWAP, which makes moving false.
        float entry = Math.max(0, sweep), exit = Math.max(0, close), swap = !reduced && !leaving && swapAt != Long.MIN_VALUE ? (trackedAt - swapAt) / 1000f : SWAP;
        boolean moving = swap < SWAP && oldPreset >= 0;
        // These defaults are the settled layout: no offset, fully drawn, and a clip top of -40.
        float shift = 0, shell = 1, headerInk = 1, drawn = 1, top = -40;
        if (intro) {
            // The frame outline is traced between lock .33 and 1.16, the shell fades in between
            // .79 and 1.31, and the header between 1.17 and 1.42.
            shell = smooth(lock, .79f, 1.31f); drawn = smooth(lock, .33f, 1.16f); headerInk = smooth(lock, 1.17f, 1.42f);
            for (int i = 0; i < SLOTS; i++) {
                // The delay grows down each column and across columns. Slot 5 (row 1, column 1)
                // gives 1.35 + .065 + .035 = 1.45, so it fades in from 1.28 to 1.52 and its text
                // reveals from 1.45 to 1.95.
                float start = 1.35f + i % ROWS * .065f + i / ROWS * .035f;
                ALPHA[i] = smooth(lock, start - .17f, start + .07f); REVEAL[i] = smooth(lock, start, start + .5f); LIT[i] = 0;
            }
        } else if (entering) {
            // e eases over sweep .06 to .30. top falls from HEIGHT - 1 to -1 and goes to Draw.clip
            // with the -40 and HEIGHT + 40 bounds, while shift lowers the panel by up to 8.
            float e = easeOut((entry - .06f) / .24f); top = HEIGHT * (1 - e) - 1; shift = 8 * (1 - e);
            shell = smooth(entry, .04f, .18f); headerInk = smooth(entry, .24f, .38f);
            float fade = 1 - smooth(entry, .29999998f, IN);
            for (int i = 0; i < SLOTS; i++) {
                float start = .16f + i * .018f;
                ALPHA[i] = smooth(entry, start - .06f, start + .06f);
                // Each slot flashes as sweep passes its start and decays as exp(-12·dt), scaled by
                // fade, which reaches zero at IN. For slot 0 at sweep .26 this gives exp(-1.2) ≈
                // .30.
                LIT[i] = entry > start ? fade * (float) Math.exp(-(entry - start) * 12) : 0;
                REVEAL[i] = 1;
            }
        } else if (leaving) {
            // Mirror of entry: e rises quadratically over close .06 to .22, and the clip top drops
            // back to HEIGHT - 1.
            float e = easeInQuad((exit - .06f) / .16f); top = HEIGHT * e - 1; shift = 6 * e;
            shell = 1 - smooth(exit, .14f, .24f); headerInk = 1 - smooth(exit, 0, .08f);
            // Each slot fades out over .08 with a .012 stagger, so slot 7 is gone by close .164.
            for (int i = 0; i < SLOTS; i++) { ALPHA[i] = 1 - smooth(exit, i * .012f, i * .012f + .08f); LIT[i] = 0; REVEAL[i] = 1; }
        } else {
            Arrays.fill(ALPHA, 1); Arrays.fill(LIT, 0); Arrays.fill(REVEAL, 1);
        }
        float crest = 1, inkOld = 0, oldY = 0;
        if (moving) {
            // crest crossfades the header from the old preset to the new one. The old rows fade
            // within .08 s while rising by up to 3 units.
            crest = smooth(swap, .06f, .18f); inkOld = 1 - smooth(swap, 0, .08f); oldY = -3 * (1 - inkOld);
            float fade = 1 - smooth(swap, .22f, SWAP);
            for (int i = 0; i < SLOTS; i++) {
                float start = .14f + i * .015f;
                // This multiplies onto the phase alpha, so a swap can combine with the intro or
                // entry animations. Each new row fades in around .14 + .015·i seconds.
                ALPHA[i] *= smooth(swap, start - .04f, start + .06f);
                // max keeps the stronger of an entry flash and a swap flash.
                if (swap > start) LIT[i] = Math.max(LIT[i], fade * (float) Math.exp(-(swap - start) * 12));
            }
        }
        g.pose().pushPose();
        try {
            g.pose().translate(0, shift, 0); Draw.clip(g, -40, top, WIDTH + 40, HEIGHT + 40);
            try {
                // The frame is traced only up to the drawn fraction. The inner highlight line
                // below is added once the tracing is complete.
                panel(g, shell * .96f * open); trace(g, FRAME, drawn, .42f * shell * open, -10233601, .6f);
                if (drawn >= 1) trace(g, new float[][]{{60, .4f}, {WIDTH - 60, .4f}}, 1, .16f * shell * open, -10233601, .5f);
                header(g, headerInk * open, crest, shown);
                Draw.hline(g, 44, 32, WIDTH - 56, .5f, Palette.alpha(-11311751, headerInk * open * .5f));
                Draw.vline(g, 236, 40, 128, .5f, Palette.alpha(-11311751, shell * open * .35f));
                // Old rows are drawn with current false, so they never show a mode crossfade or a
                // press highlight.
                if (moving && inkOld > .01f) for (int i = 0; i < SLOTS; i++) row(g, OLD[i], i, inkOld * open, oldY, 0, 1, false);
                for (int i = 0; i < SLOTS; i++) row(g, NOW[i], i, ALPHA[i] * open, 0, LIT[i], REVEAL[i], true);
                if (intro) opening(g, lock, open);
            } finally { Draw.unclip(g); }
            // Comets are drawn after unclip because a thread starts at a skill-bar anchor or at y
            // 224, below the clip's bottom at HEIGHT + 40.
            if (entering) for (int i = 0; i < SLOTS; i++) {
                float delay = i * .018f;
                // Empty slots get a fainter comet. Each comet's peak rises over .03 after its
                // delay and falls between delay + .15 and delay + .25.
                float peak = (NOW[i].empty ? .35f : 1) * smooth(entry, delay, delay + .03f) * (1 - smooth(entry, delay + .15f, delay + .25f));
                comet(g, i, easeOut((entry - delay) / .16f), peak * open, false);
            }
            if (leaving) for (int i = 0; i < SLOTS; i++) {
                float delay = i * .012f;
                float peak = (NOW[i].empty ? .3f : 1) * smooth(exit, delay, delay + .02f) * (1 - smooth(exit, delay + .11f, delay + .16f));
                // The head runs from the socket back toward the anchor, and leaving = true moves
                // the trail to the socket side.
                comet(g, i, 1 - easeInCubic((exit - delay) / .14f), peak * open, true);
            }
            // Swap comets are drawn only for slots that hold a skill.
            if (moving) for (int i = 0; i < SLOTS; i++) if (!NOW[i].empty) {
                float delay = i * .015f;
                float peak = smooth(swap, delay, delay + .03f) * (1 - smooth(swap, delay + .13f, delay + .22f));
                comet(g, i, easeOut((swap - delay) / .14f), peak * open, false);
            }
            if (intro) voice(g, lock, open);
        } finally { g.pose().popPose(); }
        Draw.endGeom(g);
    }

    private static void header(GuiGraphics g, float ink, float crest, IntFunction<Component> shown) {
        if (ink <= .002f) return;
        GuiShapes.disc(g, MEDAL_X, MEDAL_Y, MEDAL_R, Palette.alpha(-16643560, .92f * ink)); GuiShapes.arcAA(g, MEDAL_X, MEDAL_Y, 10.15f, 10.85f, 0, TAU, 0, Palette.alpha(-10233601, .55f * ink));
        // Presets with at least one bound skill get a brighter segment.
        for (int i = 0; i < PRESETS; i++) segment(g, i, BOUND[i] > 0 ? -5654580 : -11311751, ink * (BOUND[i] > 0 ? .55f : .4f), 1);
        Draw.endGeom(g);
        // While crest < 1 the old preset's highlight fades out under the new one.
        if (crest < 1) preset(g, oldPreset, ink * (1 - crest), shown);
        preset(g, preset, ink * crest, shown);
    }

    private static void preset(GuiGraphics g, int index, float ink, IntFunction<Component> shown) {
        if (index < 0 || ink <= .01f) return;
        // A wide soft arc under a narrow bright one marks the preset's segment. The medal shows
        // the one-based index, and the name comes from the caller's shown function.
        segment(g, index, -10233601, .35f * ink, 3.2f); segment(g, index, -2558209, ink, 1.3f); Draw.endGeom(g);
        centred(g, Component.literal(String.valueOf(index + 1)), MEDAL_X, MEDAL_Y, 11, UiFonts.Family.DISPLAY, -724504, ink);
        fitted(g, shown.apply(index), 44, 12, 352, 11, UiFonts.Family.DISPLAY, -724504, ink, 1);
        // The current and previous presets count their non-empty rows. Any other preset uses the
        // cached BOUND value.
        right(g, Component.literal((index == preset ? count(NOW) : index == oldPreset ? count(OLD) : BOUND[index]) + " / 8"), 458, 13, 8, UiFonts.Family.DISPLAY, -5654580, ink);
    }

    private static void segment(GuiGraphics g, int index, int color, float a, float width) {
        if (index < 0 || a <= .002f) return;
        // Each preset owns TAU / PRESETS of the ring starting at angle 0, inset .12 rad at both
        // ends. With four presets, index 1 would span π/2 + .12 to π - .12.
        double start = index * TAU / PRESETS + .12;
        GuiShapes.arcAA(g, MEDAL_X, MEDAL_Y, 14 - width / 2, 14 + width / 2, start, start + TAU / PRESETS - .24, 0, Palette.alpha(color, a));
    }

    private static int count(Row[] rows) { int filled = 0; for (Row row : rows) if (!row.empty) filled++; return filled; }

    /**
     * Slots 0-3 sit in the left column at x 14 and slots 4-7 at x 242. rowY(6) is 38 + 2·34 = 106.
     */
    private static float rowX(int row) { return 14 + row / ROWS * 228; }
    private static float rowY(int row) { return FIRST_Y + row % ROWS * ROW_HEIGHT; }

    private static void row(GuiGraphics g, Row row, int index, float a, float y, float focus, float reveal, boolean current) {
        if (a <= .002f) return;
        float ox = rowX(index), oy = rowY(index) + y, width = COLUMN, cx = ox + 16, cy = oy + 15;
        // Seconds since this slot's mode changed. The value 99 means no animation, which applies
        // to old rows, reduced motion and unchanged slots.
        float activation = current && MODE_AT[index] != Long.MIN_VALUE && !Motion.reduced() ? (trackedAt - MODE_AT[index]) / 1000f : 99;
        // blend takes the strongest of the entry or swap focus, a mode pulse exp(-7t) lasting .6
        // s, and a full highlight while the key is pressed. At activation .1 the pulse is about
        // .50.
        float blend = Math.max(focus, Math.max(activation < .6f ? (float) Math.exp(-activation * 7) : 0, current && row.pressed && !row.empty ? 1 : 0));
        if (blend > .01f) { Draw.hGradient(g, ox + 4, oy, ox + width, oy + 30, Palette.alpha(-15299585, a * .13f * blend), 1477631); }
        Draw.hline(g, ox + 34, oy + 32, width - 38, .45f, Palette.alpha(-11311751, a * .2f));
        GuiShapes.discBand(g, cx, cy, SOCKET, cy - SOCKET, cy + SOCKET, Palette.alpha(-15717304, a * .95f), Palette.alpha(-16643560, a * .96f));
        if (row.empty) {
            // dashed ring marks an unbound socket
            int marks = 19; for (int i = 0; i < marks; i++) { double start = TAU * i / marks; GuiShapes.arcAA(g, cx, cy, 12.15f, 12.85f, start, start + 0.12235676527023315, 0, Palette.alpha(-11311751, a * .55f)); }
            Draw.endGeom(g);
        } else {
            // Socket geometry is flushed before the icon texture is drawn. The icon dims to .45
            // while the skill is on cooldown.
            Draw.endGeom(g); if (row.icon != null && !row.iconMissing) Draw.texture(g, row.icon, (int) cx - 8, Math.round(cy) - 8, 16, 16, 32, 32, Palette.alpha(0xFFFFFFFF, a * (row.onCooldown ? .45f : 1)));
            int tone = row.toggled ? -8854828 : -10233601;
            GuiShapes.arcAA(g, cx, cy, SOCKET - 1.75f, SOCKET + 1.75f, 0, TAU, 0, Palette.alpha(tone, a * (.12f + .1f * blend)));
            GuiShapes.arcAA(g, cx, cy, 12.125f, 12.875f, 0, TAU, 0, Palette.alpha(tone, a * Math.min(1, (row.toggled ? .85f : .55f) + .3f * blend)));
            // The cooldown arc sweeps from angle 0 by the remaining fraction, clamped to a full
            // turn.
            if (row.onCooldown && row.cooldown > 0) GuiShapes.arcAA(g, cx, cy, 11.7f, 13.3f, 0, TAU * Math.min(1, row.cooldown), 0, Palette.alpha(-5654580, a * .85f));
            if (row.toggled) { float badgeX = cx + 8.837501f, badgeY = cy - 8.837501f; GuiShapes.disc(g, badgeX, badgeY, 3.6f, Palette.alpha(-8854828, a * .12f)); diamond(g, badgeX, badgeY, 1.6f, Palette.alpha(-8854828, a)); }
            Draw.endGeom(g);
        }
        // The key label is right-aligned at the row's end, with "-" when none is bound.
        right(g, Component.literal(row.key != null && !row.key.isBlank() ? row.key : "-"), ox + width - 6, oy + 10, 10, UiFonts.Family.SERIF, row.empty ? -5654580 : -2558209, a);
        // 34 units are held back at the right for the key label.
        float x = ox + 36, maxW = width - 36 - 34;
        if (row.empty) { fitted(g, Component.translatable("tensura_hud.hud.ledger_empty"), x, oy + 10.5f, maxW, 10, UiFonts.Family.BASKERVILLE, -5654580, a, 1); return; }
        // Seconds are rounded up, so 2.1 shows "3 s". This takes 24 more units from the name.
        if (row.onCooldown && row.seconds > 0) { right(g, Component.literal((int) Math.ceil(row.seconds) + " s"), ox + width - 28, oy + 11, 9, UiFonts.Family.BASKERVILLE, -5654580, a * .9f); maxW -= 24; }
        // Single-mode skills centre the name in the row. Multi-mode skills raise it and add a
        // clipped mode line underneath.
        if (row.modeCount < 2) { fitted(g, row.name, x, oy + 9.5f, maxW, 14, UiFonts.Family.BASKERVILLE, -724504, a, reveal); return; }
        fitted(g, row.name, x, oy + 3.0f, maxW, 14, UiFonts.Family.BASKERVILLE, -724504, a, reveal);
        g.pose().pushPose(); try { Draw.clip(g, x - 2, oy + 17.5f, x + maxW + 2, oy + 31.5f);
            try {
                // In the first .26 s after a change the old mode rises 4 units and fades over
                // 0-.12, while the new one drops in from 4 units below over .06-.2.
                if (activation < .26f) { float old = smooth(activation, 0, .12f), fresh = smooth(activation, .06f, .2f);
                    mode(g, OLD_MODE[index], OLD_MODE_INDEX[index], row.modeCount, x, oy + 20.5f - 4 * old, maxW, a * (1 - old), reveal); mode(g, row.modeName, row.mode, row.modeCount, x, oy + 20.5f + 4 * (1 - fresh), maxW, a * fresh, reveal);
                } else mode(g, row.modeName, row.mode, row.modeCount, x, oy + 20.5f, maxW, a, reveal);
            } finally { Draw.unclip(g); }
        } finally { g.pose().popPose(); }
    }

    private static void mode(GuiGraphics g, Component name, int current, int total, float x, float y, float maxW, float a, float reveal) {
        // The name may use up to maxW - 41. The "n / total" counter sits 7 units past the name's
        // drawn width and its alpha follows reveal.
        if (a <= .01f || name == null) return; float shown = fitted(g, name, x, y, maxW - 41, 10, UiFonts.Family.BASKERVILLE, -5654580, a, reveal);
        fitted(g, Component.literal((current + 1) + " / " + total), x + shown + 7, y + .5f, 34, 9, UiFonts.Family.SERIF, -5654580, a * reveal, 1);
    }

    private static void comet(GuiGraphics g, int target, float t, float peak, boolean leaving) {
        if (peak <= .01f) return;
        // t places the head along the thread by arc length, and f is the tail end .24 away. f lies
        // toward the start when entering and toward the socket when leaving. Example: entering at
        // t .5 gives an underlay from .26 to .5.
        float[] path = thread(g, target); float a = leaving ? 1 : -1, f = Math.max(0, Math.min(1, t + a * .24f));
        polyline(g, sub(path, Math.min(t, f), Math.max(t, f)), 2.4f, Palette.alpha(-16643560, .32f * peak)); Draw.endGeom(g);
        float[] trail = {.60f, .38f, .20f, .08f};
        // Four glow pieces, each .08 long with falling alpha, form the trail. A piece is skipped
        // when clamping at a path end collapses it to zero length.
        for (int i = 0; i < 4; i++) { float from = Math.max(0, Math.min(1, t + a * i * .08f)), to = Math.max(0, Math.min(1, t + a * (i + 1) * .08f)); if (from != to) glowPath(g, sub(path, Math.min(from, to), Math.max(from, to)), .7f, -10233601, peak * trail[i]); }
        float[] head = at(path, t); GuiShapes.disc(g, head[0], head[1], 4.5f, Palette.alpha(-10233601, peak * .10f));
        GuiShapes.disc(g, head[0], head[1], 2.2f, Palette.alpha(-10233601, peak * .30f)); GuiShapes.disc(g, head[0], head[1], 0.9f, Palette.alpha(-2558209, peak * .95f)); Draw.endGeom(g);
    }

    /** Cubic curve from the skill bar anchor (or below the panel) up to the row's socket, sampled at 21 points. */
    private static float[] thread(GuiGraphics g, int index) {
        // The end point is the socket centre moved 12 units down, just inside the 12.5 socket
        // radius.
        float x = rowX(index) + 16, y = rowY(index) + 15 + 12;
        float sx = x, sy = 224; float[] a = SkillAnchors.local(g, index);
        // Without an anchor the thread starts straight below the socket at y 224.
        if (a != null) { sx = a[0]; sy = a[1] - a[2] - 1; }
        // The control points share x with the end points, so the curve leaves and arrives
        // vertically. c2 lies 14 units below c1.
        float c1 = (sy + y) / 2, c2 = c1 + 14;
        float[] values = new float[2 * 21]; for (int i = 0; i <= 20; i++) {
            // These are cubic Bézier Bernstein weights evaluated at 21 evenly spaced t values.
            float t = i / 20f, inv = 1 - t; float u = inv * inv * inv, v = 3 * inv * inv * t, w = 3 * inv * t * t, z = t * t * t;
            values[i * 2] = u * sx + v * sx + w * x + z * x; values[i * 2 + 1] = u * sy + v * c1 + w * c2 + z * y;
        } return values;
    }
    private static float length(float[] p) { float r = 0; for (int i = 2; i < p.length; i += 2) r += (float) Math.hypot(p[i] - p[i - 2], p[i + 1] - p[i - 1]); return r; }
    /**
     * t is clamped to 0-1 and mapped to arc length, not to the curve parameter. A zero-length
     * segment yields its start point, and leftover rounding returns the last point.
     */
    private static float[] at(float[] p, float t) { float remain = Math.max(0, Math.min(1, t)) * length(p); for (int i = 2; i < p.length; i += 2) { float d = (float) Math.hypot(p[i] - p[i - 2], p[i + 1] - p[i - 1]); if (remain <= d) { float f = d <= 0 ? 0 : remain / d; return new float[]{Motion.lerp(p[i - 2], p[i], f), Motion.lerp(p[i - 1], p[i + 1], f)}; } remain -= d; } return new float[]{p[p.length - 2], p[p.length - 1]}; }
    /**
     * The output is the point at a, then the vertices strictly between a and b, then the point at
     * b. Its capacity of p.length + 4 covers every vertex plus the two ends. When a equals b it is
     * two identical points.
     */
    private static float[] sub(float[] p, float a, float b) { float total = length(p), aa = a * total, bb = b * total, at = 0; float[] out = new float[p.length + 4]; int count = 0; float[] start = at(p, a); out[count++] = start[0]; out[count++] = start[1]; for (int i = 2; i < p.length; i += 2) { at += (float) Math.hypot(p[i] - p[i - 2], p[i + 1] - p[i - 1]); if (at > aa && at < bb) { out[count++] = p[i]; out[count++] = p[i + 1]; } } float[] end = at(p, b); out[count++] = end[0]; out[count++] = end[1]; return Arrays.copyOf(out, count); }
    /**
     * Each segment is a separate line with no join geometry.
     */
    private static void polyline(GuiGraphics g, float[] p, float w, int c) { for (int i = 2; i < p.length; i += 2) Draw.lineGeom(g, p[i - 2], p[i - 1], p[i], p[i + 1], w, c); }
    private static void glowPath(GuiGraphics g, float[] p, float w, int c, float a) {
        // Three passes run from wide and faint to narrow and bright, matching trace's three
        // layers.
        if (a <= .002f) return; polyline(g, p, w * 10f, Palette.alpha(c, a * .045f));
        polyline(g, p, w * 3.5f, Palette.alpha(c, a * .16f)); polyline(g, p, w, Palette.alpha(c, a * .86f)); Draw.endGeom(g);
    }
    private static void diamond(GuiGraphics g, float x, float y, float r, int c) {
        // Writes four vertices (top, left, bottom, right) into GuiShapes' buffer. The caller's
        // endGeom flushes them.
        Matrix4f m = g.pose().last().pose(); VertexConsumer vc = GuiShapes.buffer(g);
        vc.addVertex(m, x, y - r, 0).setColor(c); vc.addVertex(m, x - r, y, 0).setColor(c);
        vc.addVertex(m, x, y + r, 0).setColor(c); vc.addVertex(m, x + r, y, 0).setColor(c);
    }

    private static void opening(GuiGraphics g, float lock, float open) {
        // Motes run until lock 1.35. The flash starts at LOCK and decays as exp(-11·dt), so it is
        // about .11 after .2.
        if (lock < 1.35f) motes(g, lock, open); float flash = lock >= LOCK ? (float) Math.exp(-(lock - LOCK) * 11) : 0;
        if (flash > .002f) { trace(g, new float[][]{{8, 0}, {WIDTH - 8, 0}}, 1, flash * .7f * open, -2558209, .75f); mote(g, 7, 6, 2.5f, flash * open); }
    }

    private static void voice(GuiGraphics g, float lock, float open) {
        // The caption fades in over 1.32-1.48 and out over 2.04-2.36.
        float alpha = smooth(lock, 1.32f, 1.48f) * (1 - smooth(lock, 2.04f, 2.36f)) * open;
        if (alpha <= .01f) return;
        fitted(g, Component.translatable("tensura_hud.sage.prefix.confirmed"), 5, -18, 54, 8, UiFonts.Family.BASKERVILLE, -10233601, alpha, 1);
        // The preset number is one-based, and the text reveals left to right between 1.42 and
        // 1.96.
        fitted(g, Component.translatable("tensura_hud.hud.ledger_active", preset + 1), 61, -18, 402, 8, UiFonts.Family.BASKERVILLE, -724504, alpha, smooth(lock, 1.42f, 1.96f));
    }

    /** Scattered motes drift in onto the frame outline and the row lines before the panel settles. */
    private static void motes(GuiGraphics g, float lock, float open) {
        for (int i = 0; i < 62; i++) {
            // Every third mote settles on the frame outline. The rest land at a random x on one of
            // five row-line heights, 28 + k·34. hash is deterministic, so every frame places the
            // same motes.
            float[] home = i % 3 == 0 ? point(FRAME, hash(i + 17)) : new float[]{12 + 448 * hash(i + 17), 28 + i % 5 * 34};
            // Each mote starts between .04 and .27 and lands by lock .96.
            float start = .04f + hash(i + 51) * .23f, e = easeOut((lock - start) / (.96f - start));
            // Starting offsets reach ±155 horizontally and ±95 vertically.
            float fromX = home[0] + (hash(i + 79) - .5f) * 310, fromY = home[1] + (hash(i + 99) - .5f) * 190;
            float x = Motion.lerp(fromX, home[0], e), y = Motion.lerp(fromY, home[1], e);
            float alpha = smooth(lock, start, start + .16f) * (1 - smooth(lock, 1.12f, 1.35f)) * open;
            mote(g, x, y, .6f + hash(i + 6) * .4f, alpha * .8f);
        }
    }
    private static void mote(GuiGraphics g, float x, float y, float r, float a) {
        if (a <= .002f) return;
        // Three stacked strokes (wide and faint, medium, then a bright core) form a small
        // horizontal glow.
        Draw.lineGeom(g, x - r * 2.4f, y, x + r * 2.4f, y, r * 3, Palette.alpha(-15299585, a * .07f));
        Draw.lineGeom(g, x - r, y, x + r, y, r * 1.5f, Palette.alpha(-10233601, a * .25f));
        Draw.lineGeom(g, x - .32f, y, x + .32f, y, .64f, Palette.alpha(-2558209, a * .9f)); Draw.endGeom(g);
    }

    private static float fitted(GuiGraphics g, Component text, float x, float y, float maxW, int size, UiFonts.Family family, int color, float a, float reveal) {
        // Returns the drawn width, and draws nothing and returns 0 for null or empty text,
        // non-positive room, near-zero alpha or no reveal.
        if (text == null || text.getString().isEmpty() || maxW <= 0 || a <= .01f || reveal <= 0) return 0;
        Component line = styled(text, family, size);
        // Text wider than maxW is shrunk uniformly and is never enlarged. Width 200 in maxW 150
        // gives a fit of .75.
        Font font = Minecraft.getInstance().font; float width = font.width(line), fit = Math.min(1, maxW / Math.max(1, width));
        float[] ink = TextStyles.inkBand(font, line.getStyle().getFont(), line.getString());
        // The clip's right edge follows reveal, so partial reveal wipes the text in from the left.
        g.pose().pushPose(); try { Draw.clip(g, x - 1, y - 2, x + width * fit * Math.min(1, reveal) + 1, y + 9 + 7); g.pose().translate(x, y, 0); g.pose().scale(fit, fit, 1); TextStyles.readable(g, line, 0, -ink[0], Palette.alpha(color, a)); Draw.endGeom(g); }
        finally { Draw.unclip(g); g.pose().popPose(); }
        return width * fit;
    }
    private static Component styled(Component text, UiFonts.Family family, int size) {
        // A copy is styled so the caller's component keeps its style. The family's font is used
        // only when UiFonts.body() is non-null, otherwise the default font.
        return text.copy().withStyle(s -> s.withFont(UiFonts.body() == null ? Style.DEFAULT_FONT : family.nearest(size)));
    }
    private static void right(GuiGraphics g, Component line, float right, float y, int size, UiFonts.Family family, int color, float a) {
        // Passing w + 1 as room keeps fit at 1, so the text's right edge lands at right.
        float w = Minecraft.getInstance().font.width(styled(line, family, size)); fitted(g, line, right - w, y, w + 1, size, family, color, a, 1);
    }
    private static void centred(GuiGraphics g, Component line, float cx, float cy, int size, UiFonts.Family family, int color, float a) {
        Component styledLine = styled(line, family, size); Font f = Minecraft.getInstance().font;
        // Horizontal centring uses the advance width, and vertical centring uses the ink band's
        // height.
        float[] ink = TextStyles.inkBand(f, styledLine.getStyle().getFont(), styledLine.getString()); float w = f.width(styledLine); fitted(g, line, cx - w / 2, cy - (ink[1] - ink[0]) / 2, w + 1, size, family, color, a, 1);
    }

    private static void panel(GuiGraphics g, float a) {
        if (a <= .002f) return;
        // The same scale as paint, so the mask is rasterised at the on-screen pixel size.
        float scale = Math.max(.25f, (float) Ui.guiScale() * Math.abs(g.pose().last().pose().m00()));
        int width = Math.max(12, Math.round((WIDTH + 16) * scale)), height = Math.max(12, Math.round((HEIGHT + 16) * scale));
        // Cached by pixel size, so a new sprite is built only when that size changes. An 8-unit
        // margin surrounds the frame on every side.
        MaskTextures.Sprite sprite = MaskTextures.get("lightwoven/4x4/v1/" + width + "x" + height, width, height, () -> {
            float raster = width / (float) (WIDTH + 16), offset = 8 * raster;
            VectorMask.Path shape = new VectorMask.Path();
            for (int i = 0; i < FRAME.length; i++) { float px = offset + FRAME[i][0] * raster, py = offset + FRAME[i][1] * raster; if (i == 0) shape.moveTo(px, py); else shape.lineTo(px, py); } shape.close();
            VectorMask mask = new VectorMask(width, height); mask.fill(shape, 1);
            float[] light = mask.alpha().clone();
            for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
                float v = (y - offset) / Math.max(1, HEIGHT * raster), u = (x - offset) / Math.max(1, WIDTH * raster);
                float spot = (float) Math.exp(-(((u - .23f) * (u - .23f)) * 8 + v * v * 38));
                // Lighting combines a .08 base, a .59 fade from top to bottom, and a .23 spot near
                // u .23 at the top. At u .23, v 0 it is .08 + .59 + .23 = .90.
                light[y * width + x] *= .08f + .59f * (1 - Math.clamp(v, 0f, 1f)) + spot * .23f;
            } return new float[][]{mask.alpha(), light};
        });
        // Drawn at the pixel size divided by scale and centred, so rounding in width and height
        // splits evenly on both sides.
        float drawW = width / scale, drawH = height / scale, x = (WIDTH - drawW) / 2, y = (HEIGHT - drawH) / 2;
        // Channel 0 is the filled shape and channel 1 the lighting, each tinted with its own
        // colour.
        MaskTextures.draw(g, sprite, 0, x, y, drawW, drawH, -16643560, a * .98f); MaskTextures.draw(g, sprite, 1, x, y, drawW, drawH, -15717304, a * .85f);
    }
    private static void trace(GuiGraphics g, float[][] points, float progress, float a, int color, float width) {
        // Each of three glow layers is drawn only up to progress times the total length, and the
        // last segment is cut by interpolation. Progress .5 on FRAME stops halfway round the
        // outline.
        if (progress <= 0 || a <= .002f) return; float length = 0; for (int i = 1; i < points.length; i++) length += dist(points[i - 1], points[i]);
        for (int layer = 0; layer < 3; layer++) { float remain = length * Math.min(1, progress), alpha = a * (layer == 0 ? .045f : layer == 1 ? .16f : .86f), twidth = width * (layer == 0 ? 10 : layer == 1 ? 3.5f : 1); for (int i = 1; i < points.length && remain > 0; i++) { float d = dist(points[i - 1], points[i]), f = Math.min(1, remain / Math.max(.001f, d)); float[] prev = points[i - 1], end = points[i]; Draw.lineGeom(g, prev[0], prev[1], Motion.lerp(prev[0], end[0], f), Motion.lerp(prev[1], end[1], f), twidth, Palette.alpha(color, alpha)); remain -= d; } } Draw.endGeom(g);
    }
    private static float dist(float[] a, float[] b) { return (float) Math.hypot(a[0] - b[0], a[1] - b[1]); }
    /**
     * Same arc-length walk as at, but over point pairs. It returns the last point itself rather
     * than a copy.
     */
    private static float[] point(float[][] p, float t) { float length = 0; for (int i = 1; i < p.length; i++) length += dist(p[i - 1], p[i]); float remain = length * Math.clamp(t, 0f, 1f); for (int i = 1; i < p.length; i++) { float d = dist(p[i - 1], p[i]); if (remain <= d) { float f = remain / Math.max(.001f, d); return new float[]{Motion.lerp(p[i - 1][0], p[i][0], f), Motion.lerp(p[i - 1][1], p[i][1], f)}; } remain -= d; } return p[p.length - 1]; }
    /**
     * Hermite smoothstep between a and b, clamped to 0-1. A value halfway between them gives .5.
     */
    private static float smooth(float value, float a, float b) { float t = Math.clamp((value - a) / (b - a), 0f, 1f); return t * t * (3 - 2 * t); }
    private static float easeOut(float value) { return 1 - (float) Math.pow(1 - Math.clamp(value, 0f, 1f), 3); }
    private static float easeInQuad(float value) { float t = Math.clamp(value, 0f, 1f); return t * t; }
    private static float easeInCubic(float value) { float t = Math.clamp(value, 0f, 1f); return t * t * t; }
    /**
     * Deterministic integer mix scaled into the range 0 to just under 1.
     */
    private static float hash(int i) { i ^= 0x9E3779B9; i = (i ^ (i >>> 16)) * 0x21F0AAAD; i = (i ^ (i >>> 15)) * 0x735A2D97; return ((i ^ (i >>> 15)) & 0xFFFFFFFFL) / 4294967296f; }
}
