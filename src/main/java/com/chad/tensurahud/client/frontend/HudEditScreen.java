/*
 * Lets the player drag and resize each shown HUD piece and the JourneyMap minimap with the mouse.
 * A press picks its target in order (widgets and toolbar, then the minimap box, then the best
 * piece from partAt) and records the start state. mouseDragged then turns total mouse movement
 * into offsets or scale factors, converting between GUI pixels and the HUD's unscaled pixels
 * through toGui and guiX and snapping to the toolbar grid. render repeats the same hit tests each
 * frame, so hover, drawn grips and clicks agree. Pieces are saved on close and removal, the
 * minimap after each drag, and every JourneyMap call goes through guards that log and swallow
 * failures.
 */
package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.compat.journeymap.JourneyMapMinimap;
import com.chad.tensurahud.client.hud.HudFrame;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.EditorGrid;
import com.chad.tensurahud.client.ui.EditorGridOverlay;
import com.chad.tensurahud.client.ui.EditorHandles;
import com.chad.tensurahud.client.ui.EditorResize;
import com.chad.tensurahud.client.ui.TextStyles;
import com.chad.tensurahud.client.ui.widget.EditorToolbar;
import com.chad.tensurahud.compat.Mods;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The drag editor that arranges and resizes the HUD pieces and the JourneyMap minimap.
 */
public class HudEditScreen extends Screen {
    private static final String KEY = "tensura_hud.frontend.ui.edit";
    /**
     * Corner handle size passed to EditorHandles.
     */
    private static final int CORNER = 4;

    /**
     * How far the cursor may be from a minimap corner on each axis, in GUI pixels, and still grab
     * it.
     */
    private static final int CORNER_REACH = 7;
    private final Screen parent;
    /**
     * Piece under an active left drag; null between drags.
     */
    @Nullable
    private HudPieces.Piece dragging;
    /**
     * Last piece grabbed; it stays set after release so it wins hit ties with overlapping pieces.
     */
    @Nullable
    private HudPieces.Piece selected;
    /**
     * Cursor position at the press; drags use the total movement since then, not per-event deltas.
     */
    private double grabX;
    private double grabY;
    /**
     * Piece offset at the press, in HUD pixels.
     */
    private int startDx;
    private int startDy;

    /**
     * Grip of the current piece drag: a corner index when resizing, negative when moving.
     */
    private int pieceGrip = -1;

    /**
     * Grip found by the last partAt call, -2 when nothing is hit.
     */
    private int hoverGrip = -2;
    private Rect pieceStart = Rect.EMPTY;

    /**
     * Copy of the grabbed piece's unscaled base bounds {x, y, w, h}, held fixed for the drag.
     */
    private int[] pieceBase;
    /**
     * Minimap drag: -2 none, -1 move, 0 to 3 a corner.
     */
    private int mapDrag = -2;
    private Rect mapStart = Rect.EMPTY;
    private final EditorToolbar toolbar;
    /**
     * Set by render and read by hints, so the hint text follows the last frame drawn.
     */
    private boolean anyPart;

    /**
     * Margin around the minimap rect that still counts as the map box.
     */
    private static final int BEZEL = 6;
    /**
     * Scratch buffer reused by partAt for every piece.
     */
    private final int[] rect = new int[4];

    public HudEditScreen(Screen parent) {
        super(Component.translatable(KEY + ".title"));
        this.parent = parent;
        // The toolbar reset clears every piece; a right-click resets just one.
        this.toolbar = new EditorToolbar(getTitle(), HudPieces::reset, this::onClose)
                .hints(3, this::hints);
    }

    @Override
    protected void init() {
        // Drag state is cleared because init runs again on resize; the toolbar is then laid out
        // around the minimap box widened by BEZEL.
        dragging = null;
        mapDrag = -2;
        journeyMapAction(JourneyMapMinimap::beginEditing);
        Rect map = mapBounds();
        toolbar.layout(width, height, map.isEmpty() ? List.of() : List.of(map.inset(-BEZEL)));
        toolbar.widgets().forEach(w -> addWidget(w));
    }

    private List<Component> hints() {
        var hint = Component.translatable(KEY + (anyPart ? ".hint" : ".none"));
        var resize = Component.translatable(KEY + ".hint.resize");
        // The JourneyMap hint appears only while a minimap box exists.
        return mapBounds().isEmpty()
                ? List.of(hint, resize)
                : List.of(hint, resize, Component.translatable(KEY + ".hint.journeymap"));
    }

    private EditorGrid grid() {
        return toolbar.grid();
    }

    private boolean snaps() {
        return toolbar.snaps();
    }

    /**
     * Draws no backdrop, leaving the game view visible under the editor.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    /** The minecraft-pixel rect of a piece scaled into current-GUI pixels; {@code out} = {x0,y0,x1,y1}. */
    private static void toGui(HudLayout layout, HudPieces.Piece p, int[] b, int[] out) {
        float scale = layout.hudScale();
        // The HUD is anchored to the GUI bottom: with guiHeight 240, scale 0.5 and hudHeight 200,
        // oy = 140, so b = {10, 20, 30, 40} maps to y 150 to 170.
        float oy = layout.guiHeight() - scale * layout.hudHeight();
        float ox = guiX(layout, p);
        out[0] = Math.round(ox + scale * b[0]);
        out[1] = Math.round(oy + scale * b[1]);
        out[2] = Math.round(ox + scale * (b[0] + b[2]));
        out[3] = Math.round(oy + scale * (b[1] + b[3]));
    }

    /** The visible part under the cursor; the grip it hovers is kept in {@code hoverGrip}. */
    @Nullable
    private HudPieces.Piece partAt(HudLayout layout, double mouseX, double mouseY) {
        HudPieces.Piece hit = null;
        long bestArea = Long.MAX_VALUE;
        double bestDist = Double.MAX_VALUE;
        hoverGrip = -2;
        for (HudPieces.Piece p : HudPieces.Piece.values()) {
            if (!HudPieces.shown(p)) continue;
            toGui(layout, p, HudPieces.bounds(p), rect);
            var r = new Rect(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
            int grip = EditorResize.hit(r, mouseX, mouseY, width, height, true);
            if (grip == -2) continue;
            long area = (long) r.w() * r.h();
            // Only corners get a distance, measured to the corner as clamped on screen; other hits
            // count as infinitely far, so they compare by area alone.
            double dist = grip < 0 ? Double.MAX_VALUE
                    : Math.pow(mouseX - EditorResize.visible(EditorResize.x(r, grip), width), 2)
                    + Math.pow(mouseY - EditorResize.visible(EditorResize.y(r, grip), height), 2);
            boolean sameKind = (grip >= 0) == (hoverGrip >= 0);
            // A tie is two corners within 0.01 of each other, or any two non-corner hits.
            boolean tie = Math.abs(dist - bestDist) < 0.01 || grip < 0 && hoverGrip < 0;
            boolean better = hit == null
                    // A corner beats every edge.
                    || grip >= 0 && hoverGrip < 0
                    // Between corners, the clearly nearer one wins.
                    || grip >= 0 && hoverGrip >= 0 && dist < bestDist - 0.01
                    // On a tie of the same kind the selected part keeps the grab, otherwise the
                    // smaller part wins.
                    || sameKind && tie
                    && (p == selected && hit != selected
                    || (hit != selected || p == selected) && area < bestArea);
            if (better) {
                hit = p;
                bestArea = area;
                bestDist = dist;
                hoverGrip = grip;
            }
        }
        return hit;
    }

    /** The GUI offset a piece is translated by: ACTION and SKILLS stay centred when the HUD is scaled. */
    private static float guiX(HudLayout layout, HudPieces.Piece p) {
        // With guiWidth 480, scale 0.5 and action centre 240, the offset is 240 - 120 = 120, which
        // puts the bar's centre back at 240.
        return layout.hudScale() != 1.0f
                && (p == HudPieces.Piece.ACTION || p == HudPieces.Piece.SKILLS)
                ? layout.guiWidth() / 2.0f - layout.hudScale() * layout.action().c() : 0;
    }

    private static Rect guiBounds(HudLayout layout, HudPieces.Piece p) {
        int[] o = new int[4];
        toGui(layout, p, HudPieces.bounds(p), o);
        return new Rect(o[0], o[1], o[2] - o[0], o[3] - o[1]);
    }

    /**
     * This runs every frame from render, so failures here log only at debug and yield EMPTY.
     */
    private static Rect journeyMapBounds() {
        if (!Mods.journeyMap()) return Rect.EMPTY;
        try {
            return JourneyMapMinimap.bounds();
        } catch (RuntimeException | LinkageError fullscreenOrMapApiDrift) {
            TensuraInterface.LOG.debug("HUD: JourneyMap minimap is unavailable", fullscreenOrMapApiDrift);
            return Rect.EMPTY;
        }
    }

    private Rect mapBounds() {
        return journeyMapBounds();
    }

    /**
     * Runs a minimap call only when JourneyMap is loaded, logging and swallowing runtime and
     * linkage errors so the editor keeps working.
     */
    private static void journeyMapAction(Runnable action) {
        if (!Mods.journeyMap()) return;
        try {
            action.run();
        } catch (RuntimeException | LinkageError mapUnavailable) {
            TensuraInterface.LOG.warn("HUD: JourneyMap minimap could not be updated", mapUnavailable);
        }
    }

    private void resetMap() {
        journeyMapAction(JourneyMapMinimap::reset);
    }

    /**
     * Returns a corner grip when the cursor is within CORNER_REACH of a corner of the
     * BEZEL-widened box, -1 inside the box, and -2 outside or with no map. Corners are tested
     * first, so the part of their reach inside the box still resizes.
     */
    private static int mapAt(Rect box, double mouseX, double mouseY) {
        if (box.isEmpty()) return -2;
        int x0 = box.x() - BEZEL;
        int y0 = box.y() - BEZEL;
        int x1 = box.right() + BEZEL;
        int y1 = box.bottom() + BEZEL;
        for (int grip = 0; grip < 4; grip++) {
            // Bit 0 picks the right side; grips 2 and 3 sit on the bottom.
            int x = (grip & 1) == 0 ? x0 : x1;
            int y = grip < 2 ? y0 : y1;
            if (Math.abs(mouseX - x) <= CORNER_REACH && Math.abs(mouseY - y) <= CORNER_REACH) return grip;
        }
        return mouseX >= x0 && mouseX < x1 && mouseY >= y0 && mouseY < y1 ? -1 : -2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Popped in finally, so the face stack stays balanced even if drawing throws.
        TextStyles.pushFace(null);
        try {
        if (Mods.journeyMap()) {
            journeyMapAction(() -> JourneyMapMinimap.render(g));
        }
        EditorGridOverlay.render(g, grid());
        var layout = HudFrame.layout(width, height);
        var map = mapBounds();
        boolean hasMap = !map.isEmpty();
        boolean inToolbar = toolbar.contains(mouseX, mouseY);
        // An active map drag keeps its grip; otherwise the map box is hovered before pieces, and
        // nothing is hovered over the toolbar, the same order mouseClicked uses.
        int mapHover = mapDrag != -2 ? mapDrag
                : hasMap && dragging == null && !inToolbar ? mapAt(map, mouseX, mouseY) : -2;
        // A dragged piece stays highlighted even when the cursor leaves it.
        HudPieces.Piece hovered = dragging != null ? dragging
                : mapHover != -2 || inToolbar ? null : partAt(layout, mouseX, mouseY);
        boolean any = hasMap;
        for (HudPieces.Piece p : HudPieces.Piece.values()) {
            if (!HudPieces.shown(p)) continue;
            any = true;
            boolean sel = p == hovered;
            // Only the highlighted piece shows a grip: its drag grip while dragged, otherwise the
            // hovered one.
            EditorHandles.resizable(g, guiBounds(layout, p), sel
                            ? dragging == p ? pieceGrip : hoverGrip : -2, sel, CORNER,
                    Component.translatable(KEY + ".part." + p.key),
                    width, height, toolbar.bounds(), true);
        }
        if (hasMap) {
            int x0 = map.x() - BEZEL;
            int y0 = map.y() - BEZEL;
            int x1 = map.right() + BEZEL;
            int y1 = map.bottom() + BEZEL;
            EditorHandles.resizable(g, new Rect(x0, y0, x1 - x0, y1 - y0),
                    mapHover, mapHover != -2, CORNER,
                    Component.translatable(KEY + ".part.journeymap"),
                    width, height, toolbar.bounds());
        }
        anyPart = any;
        toolbar.render(g, mouseX, mouseY, partialTick);
        super.render(g, mouseX, mouseY, partialTick);
        } finally {
            TextStyles.popFace();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (toolbar.mouseClicked(mouseX, mouseY, button)) return true;
        // Right-click resets the minimap when over its box, otherwise the piece under the cursor.
        if (button == 1) {
            var layout = HudFrame.layout(width, height);
            if (mapAt(mapBounds(), mouseX, mouseY) != -2) {
                resetMap();
                return true;
            }
            var hit = partAt(layout, mouseX, mouseY);
            if (hit == null) return false;
            HudPieces.reset(hit);
            return true;
        }
        if (button != 0) return false;
        var layout = HudFrame.layout(width, height);
        grabX = mouseX;
        grabY = mouseY;
        var map = mapBounds();
        // The map is tried before pieces, matching hover in render.
        if (!map.isEmpty()) {
            int grip = mapAt(map, mouseX, mouseY);
            if (grip != -2) {
                mapDrag = grip;
                mapStart = map;
                return true;
            }
        }
        var hit = partAt(layout, mouseX, mouseY);
        if (hit == null) return false;
        dragging = hit;
        selected = hit;
        // hoverGrip still holds the grip partAt found for this piece.
        pieceGrip = hoverGrip;
        pieceStart = guiBounds(layout, hit);
        pieceBase = HudPieces.baseBounds(hit).clone();
        startDx = HudPieces.dx(hit);
        startDy = HudPieces.dy(hit);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (toolbar.mouseDragged(mouseX, mouseY, button)) return true;
        if (button != 0) return false;
        // Map moves pass the total offset since the press; resizes pass the cursor position and
        // the grip.
        if (mapDrag != -2) {
            journeyMapAction(() -> {
                if (mapDrag == -1) {
                    JourneyMapMinimap.move(mapStart, mouseX - grabX, mouseY - grabY,
                            width, height, BEZEL, grid(), snaps());
                } else {
                    JourneyMapMinimap.resize(mapStart, mapDrag, mouseX, mouseY,
                            width, height, BEZEL, grid(), snaps());
                }
            });
            return true;
        }
        var hit = dragging;
        if (hit == null) return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
        var layout = HudFrame.layout(width, height);
        float scale = layout.hudScale();
        if (pieceGrip >= 0) {
            // Resizes from the start rect by moving the grabbed corner with the mouse, keeping
            // each side between half and three times the base size in GUI pixels. For example,
            // base width 40 at scale 2 allows 40 to 240 px, and r.w() = 120 gives a width scale of
            // 120 / 80 = 1.5.
            var r = EditorResize.resize(pieceStart, pieceGrip,
                    EditorResize.x(pieceStart, pieceGrip) + mouseX - grabX,
                    EditorResize.y(pieceStart, pieceGrip) + mouseY - grabY,
                    pieceBase[2] * scale * 0.5, pieceBase[3] * scale * 0.5,
                    pieceBase[2] * scale * 3.0, pieceBase[3] * scale * 3.0,
                    width, height, grid(), snaps());
            // Only the axes the grip moves change their scale; the other axis keeps its current
            // value.
            HudPieces.setSize(hit,
                    EditorResize.horizontal(pieceGrip) ? r.w() / (pieceBase[2] * scale)
                            : HudPieces.widthScale(hit),
                    EditorResize.vertical(pieceGrip) ? r.h() / (pieceBase[3] * scale)
                            : HudPieces.heightScale(hit));
            double offsetY = layout.guiHeight() - scale * layout.hudHeight();
            // Converts the new rect's corner back to an offset in HUD pixels from the base
            // position.
            HudPieces.set(hit,
                    Math.round((r.x() - guiX(layout, hit)) / scale - pieceBase[0]),
                    (int) Math.round((r.y() - offsetY) / scale - pieceBase[1]));
            return true;
        }
        // Raw movement in minecraft pixels, then snapped to the grid and kept on screen.
        int dx = startDx + (int) Math.round((mouseX - grabX) / scale);
        int dy = startDy + (int) Math.round((mouseY - grabY) / scale);
        int[] bounds = HudPieces.bounds(hit);
        int baseX = pieceBase[0];
        int baseY = pieceBase[1];
        // lo and hi keep the piece on screen horizontally; dy is held within the HUD's height.
        int lo = (int) Math.ceil(-guiX(layout, hit) / scale) - baseX;
        int hi = (int) Math.floor((width - guiX(layout, hit)) / scale) - bounds[2] - baseX;
        dx = grid().offset(guiX(layout, hit) + scale * baseX, dx, scale * bounds[2], scale, lo, hi, true, snaps());
        double offsetY = layout.guiHeight() - scale * layout.hudHeight();
        dy = grid().offset(offsetY + scale * baseY, dy, scale * bounds[3], scale,
                -baseY, layout.hudHeight() - bounds[3] - baseY, false, snaps());
        HudPieces.set(hit, dx, dy);
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (toolbar.mouseReleased(button)) return true;
        // The minimap is saved at the end of each drag; pieces are saved only on close or removal.
        if (button == 0 && mapDrag != -2) {
            journeyMapAction(JourneyMapMinimap::save);
            mapDrag = -2;
            return true;
        }
        if (button == 0 && dragging != null) {
            dragging = null;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        HudPieces.save();
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public void removed() {
        // removed runs whenever this screen is replaced, so saving here also covers exits that
        // skip onClose; after onClose, pieces are saved a second time.
        journeyMapAction(JourneyMapMinimap::save);
        journeyMapAction(JourneyMapMinimap::endEditing);
        HudPieces.save();
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
