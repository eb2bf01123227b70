package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.HudSpace;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.skills.SkillBar;
import com.chad.tensurahud.client.skills.SkillModeControls;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.HudTier;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.Sprites;
import com.chad.tensurahud.client.ui.TextStyles;
import com.chad.tensurahud.client.ui.widget.LightwovenLedger;
import com.chad.tensurahud.client.ui.widget.Medallion;

import io.github.manasmods.tensura.client.TensuraKeybinds;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** The preset ledger and the preset toast.
 *
 *  <p>The ledger is KEY-DRIVEN: it shows only while an ability-mode key is
 *  held (or while {@link #forceLedger} pins it). */
public final class TempestOverlays {
    private TempestOverlays() {}

    /** Ability-mode key currently held (or the ledger forced on). */
    private static boolean ledgerHeld;

    /** When the ledger last appeared/disappeared (Long.MIN_VALUE = never). */
    private static long ledgerChangedAt = Long.MIN_VALUE;

    /** ledgerOpenedAt anchors the open; ledgerClosedAt anchors the close so
     *  closing eases out instead of vanishing the instant the key releases;
     *  the full opening plays ONLY on the first open of the session. */
    private static long ledgerOpenedAt = Long.MIN_VALUE;
    private static long ledgerClosedAt = Long.MIN_VALUE;
    private static boolean introduced;
    private static boolean fullOpening;
    /** Pins the ledger open. */
    public static boolean forceLedger;

    /** Per-frame key poll. Only a changed state re-stamps {@code ledgerChangedAt}. */
    public static void updateKeys(long now) {
        // Keys are only polled while no screen is open and the window has focus.
        Minecraft mc = Minecraft.getInstance();
        // Force wins even while a screen is open or the window is unfocused.
        boolean held = forceLedger || (mc.screen == null && mc.isWindowActive() && (SkillModeControls.leftAltDown()
                || TensuraKeybinds.NEXT_ABILITY_MODE.isDown() || TensuraKeybinds.PREVIOUS_ABILITY_MODE.isDown()));
        // The timestamps move only on an edge, so holding the key does not restart any animation.
        if (held != ledgerHeld) {
            ledgerHeld = held;
            ledgerChangedAt = now;
            // introduced stays true until reset(), so only the session's first open plays the full
            // opening.
            if (held) { ledgerOpenedAt = now; fullOpening = !introduced; introduced = true; }
            else ledgerClosedAt = now;
        }
    }

    /** Session teardown: the next appearance replays the full opening. */
    public static void reset() {
        fullOpening = false;
        introduced = false;
        ledgerHeld = false;
        ledgerChangedAt = Long.MIN_VALUE;
        ledgerOpenedAt = Long.MIN_VALUE;
        ledgerClosedAt = Long.MIN_VALUE;
        LightwovenLedger.reset();
    }

    /** Seconds into the full opening on the first open of the session; settled
     *  (2.6 s) otherwise, when forced, or under reduced motion. */
    private static float openingSeconds(long now) {
        // 2.6 s is the settled end of the opening.
        if (Motion.reduced() || forceLedger) return 2.6f;
        if (!fullOpening || ledgerOpenedAt == Long.MIN_VALUE) return 2.6f;
        return Math.min(2.6f,
                Math.max(0f, (now - ledgerOpenedAt) / 1000f));
    }

    /** Seconds since the ledger opened. A forced/untracked open reports a full
     *  settle (0.42 s). */
    private static float enterSeconds(long now) {
        if (forceLedger || ledgerOpenedAt == Long.MIN_VALUE) return 0.42f;
        return Math.max(0f, (now - ledgerOpenedAt) / 1000f);
    }

    /** Seconds since the close began, or < 0 while open. */
    private static float exitSeconds(long now) {
        if (ledgerHeld || ledgerClosedAt == Long.MIN_VALUE) return -1f;
        float secs = Math.max(0f, (now - ledgerClosedAt) / 1000f);
        // An open shorter than the 0.42 s settle starts its close further
        // along, in proportion, up to 0.24 s.
        if (ledgerOpenedAt != Long.MIN_VALUE && !fullOpening) {
            float openSec = (ledgerClosedAt - ledgerOpenedAt) / 1000f;
            // For an open of 0.21 s, secs += 0.5 × 0.24 = 0.12. A tap of 0 s starts the close at
            // 0.24, so alpha drops to 0 on the first closed frame.
            if (openSec < 0.42f) secs += (1f - openSec / 0.42f) * 0.24f;
        }
        return secs;
    }

    /** 1 while held and through the first 0.24 s of the close, else 0. */
    public static float ledgerAlpha(long now) {
        if (ledgerHeld) return 1f;
        if (ledgerChangedAt != Long.MIN_VALUE && !Motion.reduced()) {
            // Under reduced motion a released ledger vanishes at once.
            return exitSeconds(now) < 0.24f ? 1f : 0f;
        }
        return 0f;
    }

    /** The held item's name is hidden while the ledger is visible. */
    public static boolean suppressItemName() {
        return ledgerAlpha(TempestAnim.INSTANCE.now()) > 0f;
    }

    public static void render(GuiGraphics g, HudLayout l, TempestAnim anim) {
        long now = anim.now();
        // Tracking runs every frame, even while the ledger is hidden.
        LightwovenLedger.track(now);
        float alpha = ledgerAlpha(now);
        if (alpha > 0f) {
            Placement p = placement(l);
            if (p != null) {
                drawLedger(g, p.x(), p.y(), p.scale(), alpha, openingSeconds(now),
                        enterSeconds(now), exitSeconds(now));
            }
        }
    }

    /** Draws the settled ledger with its bottom edge 12 px above {@code anchorY},
     *  centred on {@code anchorX}. */
    public static void ledger(GuiGraphics g, int anchorX, int anchorY, float alpha, int presetIdx) {
        LightwovenLedger.track(TempestAnim.INSTANCE.now());
        // 236 is half of the 472-px width, and 178 is the height.
        drawLedger(g, anchorX - 236f, anchorY - 178 - 12, 1f, alpha, 2.6f, 0.42f, -1f);
    }

    private static void drawLedger(GuiGraphics g, float x, float y, float scale, float alpha, float opening,
            float enter, float exit) {
        // The finally keeps the pose stack balanced if painting throws.
        g.pose().pushPose();
        try {
            g.pose().translate(x, y, 0);
            g.pose().scale(scale, scale, 1);
            LightwovenLedger.paint(g, opening, enter, exit, alpha, TempestOverlays::heading);
        } finally {
            g.pose().popPose();
        }
    }

    /** "{n} · {name}" for a named preset, the plain preset number otherwise. */
    private static Component heading(int presetIdx) {
        String name = SkillBar.presetName(presetIdx);
        // Preset numbers shown to the user are one-based.
        return name != null && !name.isBlank() && !isDefaultName(name, presetIdx + 1)
                ? Component.translatable("tensura_hud.hud.ledger_header", presetIdx + 1, name)
                : Component.translatable("tensura_hud.hud.preset_n", presetIdx + 1);
    }

    /** The ledger's top-left in HUD space and its draw scale, placed above the
     *  skill bar (or the action block) and below every shown piece it would
     *  overlap; shrinks until it fits, null if it never does. */
    private record Placement(float x, float y, float scale) {}

    private static Placement placement(HudLayout l) {
        // The scale is relative to a 960×540 layout, so a 1920×1080 HUD gives 2.
        float sc = Math.min(l.hudWidth() / 960f, l.hudHeight() / 540f);
        float pw = 472f * sc, ph = 178f * sc;
        float margin = 12f * sc;
        float anchor = l.action().c();
        if (HudPieces.shown(HudPieces.Piece.SKILLS)) {
            int[] b = HudPieces.bounds(HudPieces.Piece.SKILLS);
            anchor = b[0] + b[2] / 2f;
        } else {
            anchor += HudPieces.dx(HudPieces.Piece.ACTION);
        }
        // Math.clamp throws when min > max. The Math.max keeps the range valid when the ledger is
        // wider than the HUD minus its margins.
        float x = Math.clamp(anchor - pw / 2f, margin, Math.max(margin, l.hudWidth() - pw - margin));
        float bottom = l.hudHeight() - l.blockTop() - margin;
        for (HudPieces.Piece peer : HudPieces.Piece.values()) {
            if (!HudPieces.shown(peer)) continue;
            int[] b = HudPieces.bounds(peer);
            // A horizontal overlap, with margin, pushes the ledger's bottom above that piece.
            if (b[0] < x + pw + margin && b[0] + b[2] > x - margin) {
                bottom = Math.min(bottom, b[1] - margin);
            }
        }
        // The top never goes above 28 px (scaled), even if the ledger then overlaps a piece.
        float y = Math.max(28f * sc, bottom - ph);
        // Each try shrinks by 10 %, down to 55 % of sc: sc, 0.9, 0.81, 0.729, 0.656 and 0.59,
        // which is six tries.
        for (float s = sc; s >= sc * 0.55f; s *= 0.9f) {
            int side = Math.max(2, (int)Math.ceil(10f * s));
            int above = (int)Math.ceil(26f * s);
            // The rect includes side margins and 26 px above, for a height of 204 × s + side.
            Rect r = HudSpace.placeHud(l, new Rect(
                    Math.round(x) - side, Math.round(y) - above,
                    (int)Math.ceil(472f * s) + side * 2,
                    (int)Math.ceil(204f * s) + side));
            // The placed rect may have moved, so the margins are taken back off its corner.
            if (!r.isEmpty()) return new Placement(r.x() + side, r.y() + above, s);
        }
        return null;
    }

    /** The visible ledger's rect including its margins, or empty. */
    public static Rect ledgerBounds(HudLayout l) {
        if (ledgerAlpha(TempestAnim.INSTANCE.now()) <= 0f) return Rect.EMPTY;
        Placement p = placement(l);
        if (p == null) return Rect.EMPTY;
        float w = 472f, h = 204f;
        // These margins must match placement()'s rect.
        int side = Math.max(2, (int)Math.ceil(10f * p.scale()));
        int above = (int)Math.ceil(26f * p.scale());
        return new Rect((int)Math.floor(p.x()) - side, (int)Math.floor(p.y()) - above,
                (int)Math.ceil(w * p.scale()) + side * 2, (int)Math.ceil(h * p.scale()) + side);
    }

    /** Top of the visible ledger's margin in GUI pixels, or the GUI height
     *  when it is hidden. */
    public static int messageTopGui(HudLayout l) {
        if (ledgerAlpha(TempestAnim.INSTANCE.now()) <= 0f) return l.guiHeight();
        Placement p = placement(l);
        if (p == null) return l.guiHeight();
        // Clamped at 0 before converting to GUI space.
        return l.toGuiY(Math.max(0, (int)Math.floor(p.y() - 26f * p.scale())));
    }

    /** "Preset {n}" or the bare number, ignoring case and surrounding space. */
    static boolean isDefaultName(String name, int ordinal) {
        String s = name.trim().toLowerCase(Locale.ROOT);
        // For ordinal 2, " Preset 2 " and "2" both count as default names.
        return s.equals("preset " + ordinal) || s.equals(Integer.toString(ordinal));
    }

    public static void toast(GuiGraphics g, int cx, int top, float alpha, int presetIdx,
            HudTier tier) {
        toast(g, cx, top, alpha, presetIdx, SkillBar.presetName(presetIdx));
    }

    /** @param presetName the name that pairs with {@code presetIdx}. */
    public static void toast(GuiGraphics g, int cx, int top, float alpha, int presetIdx,
            String presetName) {
        final int w = 150, h = 22; // preset_toast_800.png crop
        int x = cx - w / 2, y = top - 26;
        boolean hasA = alpha < 0.999f;
        // The tint is applied only when translucent and is reset below, so later draws are not
        // tinted.
        if (hasA) g.setColor(1f, 1f, 1f, alpha);
        Draw.sprite(g, Sprites.Hud.PRESET_TOAST, x, y, w, h);
        Medallion.paint(g, x + 3, y, presetIdx + 1, false, Long.MIN_VALUE, false);
        if (hasA) g.setColor(1f, 1f, 1f, 1f);
        // Text alpha is floored at 4 because vanilla font rendering treats alpha below 4 as fully
        // opaque.
        int na = Math.max(4, Math.round(255 * alpha));
        MutableComponent label = Component.translatable("tensura_hud.hud.preset_n", presetIdx + 1);
        // A named preset stacks the number over its name; otherwise the number is centred.
        boolean named = presetName != null && !presetName.isBlank() && !isDefaultName(presetName, presetIdx + 1);
        TextStyles.draw(g, label, x + 30, named ? y + 3f : y + 7f, withA(0xFFF0CC6E, na), true);
        if (named) {
            TextStyles.clipped(g, Component.literal(presetName), x + 30, y + 12, 114, withA(0xFFEFE6CF, na), true);
        }
    }

    private static int withA(int rgb, int a) {
        // a must be 0..255, since it is shifted into the top byte unmasked.
        return (a << 24) | (rgb & 0xffffff);
    }

    /** Toast draw rect — MUST track {@link #toast} (150×22 at (cx-75, top-26)). */
    static Rect toastRect(int cx, int top) {
        // This must stay at x = cx - 75, y = top - 26, size 150×22, to match toast().
        return new Rect(cx - 150 / 2, top - 26, 150, 22);
    }
}
