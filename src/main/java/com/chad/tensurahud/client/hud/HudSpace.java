package com.chad.tensurahud.client.hud;

import com.chad.tensurahud.client.compat.journeymap.JourneyMapMinimap;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.layout.OverlayPlacement;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.HudStyles;
import com.chad.tensurahud.client.hud.tempest.RefinedHud;
import com.chad.tensurahud.client.hud.tempest.SevenWorldHud;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.compat.Mods;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * The HUD-space model: where our HUD pieces and other mods' panels, the minimap, the boss
 * bars and the effect row sit in gui space, queried by every placer so nothing we place stacks
 * on them. Other mods' panels are read through their public static bounds methods, resolved
 * reflectively.
 *
 * <p>Everything is computed in GUI-SCALED space.
 */
public final class HudSpace {

    private HudSpace() {
    }

    /** Bounds methods of optional mods, resolved once; null = mod absent. */
    private static final Method QUEST = boundsMethod("com.chad.tensuraquests.client.QuestHud");
    private static final Method PARTY = boundsMethod("com.chad.tensurateams.client.PartyHud");
    /** The duel panel, whose bounds are reported by the same party HUD class. */
    private static final Method DUEL = boundsMethod("com.chad.tensurateams.client.PartyHud", "duelBounds");

    private static Method boundsMethod(String owner) {
        return boundsMethod(owner, "overlayBounds");
    }

    private static Method boundsMethod(String owner, String name) {
        try {
            return Class.forName(owner).getMethod(name);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null; // resolve ONCE: an absent mod must cost ~nothing per frame
        }
    }

    /**
     * The other mods' tracked rects plus the boss-bar block this frame.
     *
     * @return {@code [x, y, w, h]} rects in gui space
     */
    public static int[][] neighbours() {
        // tracked() returns an array, so it is copied into a list that can grow.
        var list = new ArrayList<>(List.of(tracked()));
        var bar = bossBarBounds();
        if (!bar.isEmpty()) {
            list.add(new int[]{bar.x(), bar.y(), bar.w(), bar.h()});
        }
        return list.toArray(int[][]::new);
    }

    /** The optional mods' live rects. */
    private static int[][] tracked() {
        var list = new ArrayList<int[]>();
        for (Method m : new Method[]{QUEST, PARTY, DUEL}) {
            if (m == null) {
                continue;
            }
            try {
                // A mod that fails or returns null this call is left out for this call only; the
                // next call asks again.
                int[] r = (int[]) m.invoke(null);
                if (r != null) {
                    list.add(r);
                }
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }
        return list.toArray(int[][]::new);
    }

    /**
     * The vanilla boss-bar block, measured from the boss overlay's own events (19px per
     * shown bar, at least 182px wide) and placed clear of the other obstacles.
     *
     * @return the block, or {@link Rect#EMPTY} when no bars are up
     */
    public static Rect bossBarBounds() {
        var mc = Minecraft.getInstance();
        if (mc.gui == null || !HudGate.layerVisible(mc)) {
            return Rect.EMPTY;
        }
        if (!(mc.gui.getBossOverlay() instanceof BossBars access)) {
            return Rect.EMPTY;
        }
        var events = access.tensura_hud$bossEvents();
        if (events.isEmpty()) {
            return Rect.EMPTY;
        }
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();
        var font = HudStyles.hudFont();
        if (font == null) {
            font = mc.font;
        }
        // 182 is the minimum row width; a wider boss name widens the block.
        int rowW = 182;
        for (var bar : events) {
            rowW = Math.max(rowW, font.width(bar.getName()));
        }
        // Kept 4px clear of each screen edge.
        rowW = Math.min(rowW, sw - 8);
        // Rows stop at about a third of the screen height, always at least one. With sh=240,
        // (80-12)/19+1 = 4 rows, so h=76 even with ten bars.
        int shown = Math.min(events.size(), Math.max(1, (sh / 3 - 12) / 19 + 1));
        int h = shown * 19;
        // Centred at y=3 against tracked(), not neighbours(), because neighbours() calls this
        // method. With sw=427 and rowW=182, the preferred x is 122.
        int[] at = place(sw, sh, (sw - rowW) / 2, 3, rowW, h, tracked());
        return at == null ? Rect.EMPTY : new Rect(at[0], at[1], at[2], at[3]);
    }

    /** Read access to the boss overlay's events. */
    public interface BossBars {
        Collection<LerpingBossEvent> tensura_hud$bossEvents();
    }

    /** The gui-space rects of all our HUD pieces. */
    public static List<Rect> primary(HudLayout layout) {
        var list = new ArrayList<Rect>();
        for (HudPieces.Piece piece : HudPieces.Piece.values()) {
            list.addAll(pieceBounds(layout, piece));
        }
        return list;
    }

    /**
     * The rect(s) of one HUD piece, in gui space. Styles with their own piece bounds supply
     * them; otherwise only the vitals and action pieces have a rect. Empty rects are skipped.
     */
    public static List<Rect> pieceBounds(HudLayout layout, HudPieces.Piece piece) {
        // The last branch gives the vitals and action pieces a rect and every other piece none.
        var raw = new ArrayList<Rect>();
        var style = HudPieces.style();
        if (RefinedHud.has(style)) {
            raw.addAll(RefinedHud.pieceBounds(style, layout, piece));
        } else if (SevenWorldHud.has(style)) {
            raw.addAll(SevenWorldHud.pieceBounds(style, layout, HudFrame.model(), piece));
        } else {
            raw.addAll(switch (piece) {
                case VITALS -> List.of(layout.vitals().bounds());
                case ACTION -> List.of(layout.action().bounds(layout.deep()));
                default -> List.of();
            });
        }
        float scale = layout.hudScale();
        // Only the ACTION and SKILLS pieces are centred on the screen, around action().c() scaled.
        float ax = piece == HudPieces.Piece.ACTION || piece == HudPieces.Piece.SKILLS
                ? layout.guiWidth() / 2f - scale * layout.action().c() : 0f;
        if (scale == 1f) {
            ax = 0f; // an unscaled HUD needs no horizontal offset
        }
        // Puts the scaled HUD's bottom at the gui bottom. guiHeight 240, hudHeight 60, scale 0.5
        // gives ay=210.
        float ay = layout.guiHeight() - scale * layout.hudHeight();
        // If every rect is empty these stay at MAX_VALUE, but the loop below then adds nothing.
        int originX = Integer.MAX_VALUE;
        int originY = Integer.MAX_VALUE;
        for (Rect design : raw) {
            if (!design.isEmpty()) {
                originX = Math.min(originX, design.x());
                originY = Math.min(originY, design.y());
            }
        }
        var out = new ArrayList<Rect>();
        for (Rect design : raw) {
            if (!design.isEmpty()) {
                out.add(transform(HudPieces.transform(piece, design, originX, originY), ax, ay, scale));
            }
        }
        return out;
    }

    private static Rect transform(Rect r, float ax, float ay, float scale) {
        // Left and top are floored and right and bottom ceiled, so the rect covers every touched
        // pixel. x=3, w=5, scale 0.5 gives x=1, w=3.
        int x = (int) Math.floor(ax + r.x() * scale);
        int y = (int) Math.floor(ay + r.y() * scale);
        return new Rect(x, y,
                (int) Math.ceil(ax + r.right() * scale) - x,
                (int) Math.ceil(ay + r.bottom() * scale) - y);
    }

    /**
     * The obstacle set for free overlays in one viewport: the base obstacles plus the breath
     * meter while our HUD layer is visible.
     */
    public static List<Rect> obstacles(int guiWidth, int guiHeight) {
        var list = baseObstacles(guiWidth, guiHeight);
        var mc = Minecraft.getInstance();
        if (HudGate.layerVisible(mc) && !HudLayers.screenCovers(mc)) {
            var here = HudFrame.layout(guiWidth, guiHeight);
            // The breath meter is placed against the list before it is added to it.
            var at = BreathHud.bounds(here, HudFrame.model(), list);
            if (!at.isEmpty()) {
                list.add(at);
            }
        }
        return list;
    }

    /**
     * Everything except the breath meter: our HUD pieces, the JourneyMap minimap and the
     * effect row. The breath meter places itself against these.
     */
    static List<Rect> baseObstacles(int guiWidth, int guiHeight) {
        var mc = Minecraft.getInstance();
        var list = new ArrayList<Rect>();
        // Our pieces block only while our layer shows and no screen covers it.
        if (HudGate.layerVisible(mc) && !HudLayers.screenCovers(mc)) {
            list.addAll(primary(HudFrame.layout(guiWidth, guiHeight)));
        }
        // The minimap and effects block only with a player and the GUI not hidden.
        if (mc.player != null && !mc.options.hideGui) {
            if (Mods.journeyMap()) {
                Rect mm = JourneyMapMinimap.reservedBounds();
                if (!mm.isEmpty()) {
                    list.add(mm);
                }
            }
            Rect eff = effects(guiWidth, guiHeight, true);
            if (!eff.isEmpty()) {
                list.add(eff);
            }
        }
        return list;
    }

    /**
     * The vanilla effect-icon rows at the top right (or JourneyMap's effect area when it is
     * installed). Empty when no icon would draw.
     *
     * @param withObstacles place the rows against our HUD pieces, the minimap and the other mods' tracked rects
     */
    public static Rect effects(int guiWidth, int guiHeight, boolean withObstacles) {
        var mc = Minecraft.getInstance();
        if (mc.player == null) {
            return Rect.EMPTY;
        }
        int beneficial = 0;
        int adverse = 0;
        for (var inst : mc.player.getActiveEffects()) {
            if (!inst.showIcon()) {
                continue;
            }
            // Beneficial effects fill one row and all others a second row.
            if (inst.getEffect().value().isBeneficial()) beneficial++; else adverse++;
        }
        if (beneficial + adverse == 0) {
            return Rect.EMPTY;
        }
        int cols = Math.max(beneficial, adverse);
        Rect ideal;
        if (Mods.journeyMap()) {
            ideal = JourneyMapMinimap.effectBounds(guiWidth);
        } else {
            // 25px per icon plus 2px of margin, and 26px per row, plus 15px in demo mode. Three
            // beneficial and one harmful effect give w=77, h=52.
            int iconsW = 25 * cols;
            int rows = beneficial > 0 && adverse > 0 ? 2 : 1;
            ideal = new Rect(Math.max(0, guiWidth - iconsW - 2), 0,
                    Math.min(guiWidth, iconsW + 2), 26 * rows + (mc.isDemo() ? 15 : 0));
        }
        if (ideal.isEmpty() || !withObstacles || !HudGate.layerVisible(mc)) {
            return ideal;
        }
        var list = primary(HudFrame.layout(guiWidth, guiHeight));
        addRects(list, tracked());
        if (Mods.journeyMap()) {
            Rect mm = JourneyMapMinimap.reservedBounds();
            if (!mm.isEmpty()) {
                list.add(mm);
            }
        }
        Rect slot = OverlayPlacement.place(guiWidth, guiHeight, ideal, list, 6);
        // If nothing fits, the ideal rect is returned rather than an empty one.
        return slot.isEmpty() ? ideal : slot;
    }

    /**
     * Place a preferred rect against the obstacles plus the given neighbours, with
     * {@code x/y} used as the preferred top-left. Returns null when nothing fits.
     *
     * @return {@code [x, y, w, h]} in gui space
     */
    public static int[] place(int guiWidth, int guiHeight, int prefX, int prefY, int w, int h,
                              int[][] neighbours) {
        var list = obstacles(guiWidth, guiHeight);
        if (neighbours != null) {
            addRects(list, neighbours);
        }
        var slot = OverlayPlacement.place(guiWidth, guiHeight,
                new Rect(prefX, prefY, Math.max(0, w), Math.max(0, h)), list, 6);
        return slot.isEmpty() ? null : new int[]{slot.x(), slot.y(), slot.w(), slot.h()};
    }

    /** Adds the {@code [x, y, w, h]} boxes as rects to the list. */
    private static void addRects(List<Rect> list, int[][] boxes) {
        for (int[] r : boxes) {
            // Boxes shorter than four values, or with zero width or height, are dropped.
            if (r != null && r.length >= 4 && r[2] > 0 && r[3] > 0) {
                list.add(new Rect(r[0], r[1], r[2], r[3]));
            }
        }
    }

    /**
     * Places a rect given in HUD design space: it is transformed to gui space and placed
     * against the neighbours and the given own rects. Returns the placed top-left in design
     * space with the original size, or {@link Rect#EMPTY} when nothing fits.
     */
    public static Rect placeHud(HudLayout layout, Rect want, Rect... ownOrigins) {
        float scale = layout.hudScale();
        // The same origin as pieceBounds uses for ACTION and SKILLS, but here it applies to every
        // rect.
        float ox = scale == 1f ? 0f : layout.guiWidth() / 2f - scale * layout.action().c();
        float oy = layout.guiHeight() - scale * layout.hudHeight();
        Rect real = transform(want, ox, oy, scale);
        // neighbours() includes the boss-bar block.
        var nb = new ArrayList<int[]>(List.of(neighbours()));
        for (Rect origin : ownOrigins) {
            if (origin.isEmpty()) {
                continue;
            }
            Rect r = transform(origin, ox, oy, scale);
            nb.add(new int[]{r.x(), r.y(), r.w(), r.h()});
        }
        int[] slot = place(layout.guiWidth(), layout.guiHeight(),
                real.x(), real.y(), real.w(), real.h(), nb.toArray(int[][]::new));
        // Reverses transform. With scale 0.5 and ox 100, a placed x of 150 maps back to design x
        // 100. Size stays in design units.
        return slot == null ? Rect.EMPTY
                : new Rect(Math.round((slot[0] - ox) / scale),
                Math.round((slot[1] - oy) / scale), want.w(), want.h());
    }
}
