package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.HudFrame;
import com.chad.tensurahud.client.hud.HudGate;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.layout.HudLayoutProvider;
import com.chad.tensurahud.client.hud.layout.RefinedHudGeometry;
import com.chad.tensurahud.client.hud.layout.SevenWorldLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.render.GuiShapes;
import com.chad.tensurahud.client.hud.render.HotbarSlotPainter;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.TextStyles;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;

/**
 * A preview of the HUD, laid out on a fixed-size canvas and drawn scaled, zoomed and panned into a
 * panel. With a live player the frame's model is shown; otherwise sample values are used so the
 * layout is still previewable. A failure while drawing turns the preview off for the session.
 */
public final class HudPreview {

    // Size of the canvas the HUD is laid out on.
    private static final int W = 960;
    private static final int H = 505;

    /** The panel height for a panel width, keeping the canvas ratio. */
    public static int height(int width) {
        // Keeps the 960:505 ratio rounded to the nearest pixel; width 480 gives round(252.5) =
        // 253.
        return Math.round(width * (float) H / W);
    }

    /**
     * One shared model; draw() rewrites its millis each time it is used.
     */
    private static final HudModel SAMPLE = sample();
    /** The layout for the canvas size, computed once. */
    private static HudLayout layout;
    /**
     * Once set, draw() paints only the panel background for the rest of the session.
     */
    private static boolean broken;

    private HudPreview() {
    }

    public static boolean live() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.level != null && HudGate.active();
    }

    private static HudModel sample() {
        HudModel h = new HudModel();
        h.maxHp = 40;   h.hp = 31;
        h.maxShp = 10;  h.shp = 8;
        h.maxMagicule = 784;  h.magicule = 512;
        h.maxAura = 1317;     h.aura = 1317;
        h.maxEp = 2101;       h.ep = 1829;
        h.food = 18; h.saturation = 5; h.armor = 12; h.canHurt = true;
        h.showXp = true; h.xpLevel = 12; h.xpProgress = 0.4f;
        return h.finish();
    }

    /** The canvas zoom; 1 shows the whole canvas. */
    private static float zoom = 1;
    public static final float ZOOM_MIN = 1f;
    public static final float ZOOM_MAX = 4f;
    /** The zoom a fresh opening starts at. */
    private static final float OPENING_ZOOM = 1f;
    /** The point of the canvas at the middle of the view. */
    private static float cx = W / 2f;
    private static float cy = H / 2f;
    private static boolean chosen;
    /** The style the current view was set up for. */
    private static HudStyle viewFor;

    public static float zoom() {
        return zoom;
    }

    /** Clamp the zoom and keep the view inside the canvas. */
    private static void clampView() {
        // Near 1 the zoom snaps to exactly 1, where the clamp below forces the centre to the
        // canvas middle. A zoom such as 1.02 therefore leaves no sliver of pan room.
        zoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom));
        if (Math.abs(zoom - ZOOM_MIN) < 0.03f) { // snap to the minimum when close
            zoom = ZOOM_MIN;
        }
        // The centre stays at least half a view from each edge, so the view never shows past the
        // canvas. At zoom 2, cx stays within 240..720.
        float hw = W / (2f * zoom), hh = H / (2f * zoom);
        cx = Math.max(hw, Math.min(W - hw, cx));
        cy = Math.max(hh, Math.min(H - hh, cy));
    }

    /** Zoom toward the cursor, so the thing under it stays under it. */
    public static void zoomAt(int px, int py, int bw, double mx, double my, float factor) {
        // s is screen pixels per canvas unit at zoom 1. With bw 480 (s 0.5) and the cursor 40 px
        // right of centre at zoom 1, the point kept is 480 + 40 / 0.5 = 560. Zooming to 2 moves cx
        // to 560 - 40 / 1 = 520, which puts 560 back 40 px right of centre. clampView() can still
        // shift the centre near an edge.
        float s = bw / (float) W;
        // Offset of the cursor from the view centre, in current-zoom screen pixels.
        float sx = (float) (mx - (px + bw / 2f)), sy = (float) (my - (py + height(bw) / 2f));
        float keepX = cx + sx / (s * zoom), keepY = cy + sy / (s * zoom); // what is under the cursor
        zoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom * factor));
        // Solve view centre so that keepX..keepY lands back under (sx, sy).
        cx = keepX - sx / (s * zoom);
        cy = keepY - sy / (s * zoom);
        chosen = true;
        clampView();
    }

    /** Zoom about the centre, for a key that carries no cursor. */
    public static void zoomBy(float factor) {
        // The centre stays put; clampView() pulls it back when zooming out would show past an
        // edge.
        zoom *= factor;
        chosen = true;
        clampView();
    }

    public static void pan(int bw, double dx, double dy) {
        // Dragging right moves the centre left by the drag divided by the scale, so the canvas
        // follows the cursor. At zoom 2 with bw 480, one pixel of drag is one canvas unit.
        float s = bw / (float) W * zoom;
        cx -= (float) dx / s;
        cy -= (float) dy / s;
        chosen = true;
        clampView();
    }

    /** Show the whole canvas. */
    public static void showAll() {
        // No clamp is needed, since zoom 1 centred on the canvas is always inside it.
        zoom = ZOOM_MIN;
        cx = W / 2f;
        cy = H / 2f;
        chosen = true;
    }

    /** Put the view back as if never touched. */
    public static void resetView() {
        zoom = ZOOM_MIN;
        cx = W / 2f;
        cy = H / 2f;
        chosen = false; // and let the next opening choose again
        // Clearing viewFor makes the next draw() treat the style as changed and show the whole
        // canvas.
        viewFor = null;
    }

    /** The view a fresh opening starts with. */
    private static void openingView() {
        zoom = OPENING_ZOOM;
        cx = W / 2f;
        cy = H / 2f;
        // Clamped so that a larger opening zoom still keeps the view inside the canvas.
        clampView();
    }

    /**
     * Draw the preview into a panel {@code panelW} wide at {@code px, py}, and leave the pose
     * balanced before returning so the caller's own GUI drawing is unaffected.
     */
    public static void draw(GuiGraphics g, int px, int py, int panelW) {
        int panelH = height(panelW);
        // Panel background.
        Draw.vGradient(g, px, py, px + panelW, py + panelH, 0xFF0A1220, 0xFF050811);
        // The background is drawn first so a broken preview still fills its panel.
        if (broken) {
            return;
        }
        if (layout == null) {
            // Laid out once at the canvas size.
            layout = HudLayoutProvider.INSTANCE.layout(
                    W, H, 2, 1f, false);
        }
        // Seven-world styles draw on the refined geometry with their own layout on top.
        HudLayout shown = SevenWorldHud.has(HudPieces.style())
                ? SevenWorldLayout.apply(HudPieces.style(),
                        RefinedHudGeometry.apply(layout, 1, 6, 0))
                : layout;

        Minecraft mc = Minecraft.getInstance();
        boolean live = live();
        TempestAnim anim = TempestAnim.INSTANCE;
        HudModel h;
        if (live) {
            h = HudFrame.model();
        } else {
            h = SAMPLE;
            h.millis = Util.getMillis();
            anim.update(h, 0, h.millis, Motion.reduced());
        }
        LocalPlayer p = live ? mc.player : null;

        // Show the whole canvas whenever the style changes.
        if (viewFor != HudPieces.style()) {
            viewFor = HudPieces.style();
            showAll();
        }

        // Null without a live player, or when the GUI is not a HotbarSlotPainter.
        HotbarSlotPainter bar = live && mc.gui instanceof HotbarSlotPainter hb ? hb : null;

        // Clip to the panel, then scale the canvas into it: at zoom 1 the scale is panelW / W.
        // Pending draws are flushed before the clip is set.
        g.flush();
        Draw.clip(g, px, py, px + panelW, py + panelH);
        g.pose().pushPose();
        // These steps put canvas point (cx, cy) at the panel middle. With panelW 480 and zoom 1, s
        // is 0.5, and canvas x 0 lands at px + 240 - 480 * 0.5 = px.
        float s = panelW / (float) W * zoom;
        // Put the view centre (cx, cy) at the middle of the panel.
        g.pose().translate(px + panelW / 2f, py + panelH / 2f, 0);
        g.pose().scale(s, s, 1);
        g.pose().translate(-cx, -cy, 0);
        TextStyles.pushFace(HudStyles.face());
        try {
            drawGrid(g);
            if (RefinedHud.has(HudPieces.style()) && !live) {
                // Without a live player, refined styles show their reference picture.
                RefinedHud.reference(g, HudPieces.style(), W, H);
                // Returning inside try still runs the finally block, so the face, pose and clip
                // are undone.
                return;
            }
            drawReticle(g);
            g.flush();
            HudStyles.action(g, HudPieces.style(), mc.getTimer(), p, shown, h, anim, bar,
                    InterfaceClientConfig.get(InterfaceClientConfig.HUD_SKILL_BAR), false);
            HudStyles.vitals(g, HudPieces.style(), shown, h, anim);
            g.flush();
            if (!chosen && viewFor != HudPieces.style()) {
                viewFor = HudPieces.style();
                openingView();
            }
        } catch (RuntimeException | LinkageError e) {
            // LinkageError is caught as well, so classes that fail to link also switch the preview
            // off. The finally block still balances the pose.
            broken = true;
            TensuraInterface.LOG.error("The HUD preview failed and is off for this session", e);
        } finally {
            // Undone in reverse order of setup. The vignette comes after the unclip, in panel
            // coordinates, so it is neither scaled nor clipped, and it is drawn even after a
            // failure.
            TextStyles.popFace();
            g.pose().popPose();
            Draw.unclip(g);
            drawInnerVignette(g, px, py, panelW, panelH);
        }
    }

    /** The canvas centre lines and corner ticks, in canvas-local coordinates. */
    private static void drawGrid(GuiGraphics g) {
        int line = 0x1269D5E8;
        int tick = 0x2469D5E8;
        // Lines are 1 unit thick, centred on the canvas midlines.
        GuiShapes.rect(g, 0, H / 2f - 0.5f, W, H / 2f + 0.5f, line);
        GuiShapes.rect(g, W / 2f - 0.5f, 0, W / 2f + 0.5f, H, line);
        // Corner brackets marking the canvas edges.
        int m = 16;
        // Each bracket sits 16 units in from its corner, with arms 16 long.
        drawCornerTick(g, m, m, 16, 1, 1, tick);
        drawCornerTick(g, W - m, m, 16, -1, 1, tick);
        drawCornerTick(g, m, H - m, 16, 1, -1, tick);
        drawCornerTick(g, W - m, H - m, 16, -1, -1, tick);
    }

    /**
     * sx and sy are ±1 and point the arms into the canvas. min and max keep each rectangle's
     * corners ordered; at x 944 with sx -1 the arm spans 928..944.
     */
    private static void drawCornerTick(GuiGraphics g, float x, float y, float len, int sx, int sy, int c) {
        GuiShapes.rect(g, Math.min(x, x + sx * len), y - 0.5f, Math.max(x, x + sx * len), y + 0.5f, c);
        GuiShapes.rect(g, x - 0.5f, Math.min(y, y + sy * len), x + 0.5f, Math.max(y, y + sy * len), c);
    }

    /** Colour of the reticle's ticks. */
    private static final int RETICLE_TICK = 0x90FFFFFF;

    /** A ring, four ticks and a dot marking the canvas centre. */
    private static void drawReticle(GuiGraphics g) {
        // These hold the canvas centre, not the view-centre fields of the same names.
        float cx = W / 2f;
        float cy = H / 2f;
        Draw.ring(g, cx, cy, 7, 8, 0x4069D5E8);
        GuiShapes.rect(g, cx - 14, cy - 0.5f, cx - 9, cy + 0.5f, RETICLE_TICK);
        GuiShapes.rect(g, cx + 9, cy - 0.5f, cx + 14, cy + 0.5f, RETICLE_TICK);
        GuiShapes.rect(g, cx - 0.5f, cy - 14, cx + 0.5f, cy - 9, RETICLE_TICK);
        GuiShapes.rect(g, cx - 0.5f, cy + 9, cx + 0.5f, cy + 14, RETICLE_TICK);
        GuiShapes.rect(g, cx - 0.75f, cy - 0.75f, cx + 0.75f, cy + 0.75f, 0xFF69D5E8);
    }

    /** A shade along the four edges of the panel and a thin outline around it. */
    private static void drawInnerVignette(GuiGraphics g, int px, int py, int pw, int ph) {
        // Each edge gets a 6-pixel shade, dark at the edge and clear inward.
        int edge = 6;
        int dark = 0x55000000;
        Draw.vGradient(g, px, py, px + pw, py + edge, dark, 0);
        Draw.vGradient(g, px, py + ph - edge, px + pw, py + ph, 0, dark);
        Draw.hGradient(g, px, py, px + edge, py + ph, dark, 0);
        Draw.hGradient(g, px + pw - edge, py, px + pw, py + ph, 0, dark);
        Draw.outline(g, px, py, pw, ph, 1, 0x3069D5E8);
    }

}
