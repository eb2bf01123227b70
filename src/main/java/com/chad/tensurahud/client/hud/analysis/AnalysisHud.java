/*
 * Draws the Sage analysis panel each frame from a report. An empty report clears the state. A key
 * made of block/title restarts the opening animation when it changes or when paints pause.
 * Obstacles come from HUD space, neighbour boxes and reserved minimap bounds. AnalysisPanelLayout
 * fits a rectangle and scale around them, and the panel is drawn translated and scaled to it.
 */
package com.chad.tensurahud.client.hud.analysis;

import com.chad.tensurahud.client.compat.journeymap.JourneyMapMinimap;
import com.chad.tensurahud.client.hud.HudSpace;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.widget.SageAnalysisPanel;
import com.chad.tensurahud.compat.Mods;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;

/** Stateful presentation lifecycle for the Sage analysis panel. */
public final class AnalysisHud {

    /**
     * Static state shared by every paint call: the key of the last painted report, when its
     * animation began, and when it was last painted.
     */
    private static String identity = "";
    private static long openedAt;
    private static long lastSeen = Long.MIN_VALUE;

    private AnalysisHud() {
    }

    public static void reset() {
        identity = "";
        openedAt = 0L;
        lastSeen = Long.MIN_VALUE;
    }

    public static void paint(GuiGraphics graphics, int screenWidth, int screenHeight, AnalysisReport report) {
        long now = Util.getMillis();
        if (report.empty()) {
            reset();
            return;
        }
        String nextIdentity = report.block() + "/" + report.title();
        // Reports of the same key painted at 1000 ms and then 1300 ms leave a 300 ms gap, which is
        // over 250, so the panel animates open again.
        if (!identity.equals(nextIdentity) || lastSeen == Long.MIN_VALUE || now - lastSeen > 250L) {
            identity = nextIdentity;
            openedAt = now;
        }
        lastSeen = now;

        Rect reserve = Mods.journeyMap() ? JourneyMapMinimap.reservedBounds() : Rect.EMPTY;
        List<Rect> obstacles = HudSpace.obstacles(screenWidth, screenHeight);
        // Neighbour boxes are read as {x, y, width, height}. Null or short arrays and zero-size
        // boxes are skipped.
        for (int[] box : HudSpace.neighbours())
            if (box != null && box.length >= 4 && box[2] > 0 && box[3] > 0)
                obstacles.add(new Rect(box[0], box[1], box[2], box[3]));
        AnalysisPanelLayout.Placement placement = AnalysisPanelLayout.fit(
                screenWidth, screenHeight, report.height(), reserve, obstacles);
        if (placement.empty()) return;
        // Opening grows 0.005 per millisecond and is capped at 1.3, so 100 ms after opening it is
        // 0.5 and it reaches the cap at 260 ms. Reduced motion starts at the cap.
        float opening = Motion.reduced() ? 1.3f
                : Math.max(0f, Math.min(1.3f, (now - openedAt) / 200f));
        // Flushing here and before the pop stops buffered draws from picking up the wrong
        // transform. The finally block pops the pose even if painting throws.
        graphics.flush();
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(placement.bounds().x(), placement.bounds().y(), 0f);
            graphics.pose().scale(placement.scale(), placement.scale(), 1f);
            SageAnalysisPanel.paint(graphics, report, opening);
        } finally {
            graphics.flush();
            graphics.pose().popPose();
        }
    }
}
