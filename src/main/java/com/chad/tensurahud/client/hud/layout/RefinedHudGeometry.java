/*
 * Sizes and positions the circular minimap for the refined HUD and rebuilds a HudLayout around it.
 * With a seven-world style, size and offsets come from SevenWorldLayout, and the offsets are
 * back-derived so apply lands exactly on the box that class computes. Otherwise sizes scale from a
 * 1600x900 reference, and a stored offset equal to the automatic value is replaced by a computed
 * one. Offsets are distances from the right and bottom edges, 5 units inside.
 */
package com.chad.tensurahud.client.hud.layout;

import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.layout.Rect;

/** Minimap sizing and placement for the refined HUD. */
public final class RefinedHudGeometry {

    private RefinedHudGeometry() {}

    private static boolean worlds() {
        return SevenWorldLayout.has(HudPieces.style());
    }

    /**
     * Scale of the HUD against a 1600x900 reference, taken on the tighter axis; 800x450 gives 0.5.
     */
    public static float unit(int hudWidth, int hudHeight) {
        return Math.min(hudWidth / 1600.0F, hudHeight / 900.0F);
    }

    public static int size(int hudWidth, int hudHeight, double minimapScale) {
        if (worlds()) {
            return SevenWorldLayout.mapSize(hudWidth, hudHeight, minimapScale);
        }
        // At 800x450 with scale 1 this is 80; it is never below 16.
        return Math.max(16, Math.round(
                160.0F * unit(hudWidth, hudHeight) * (float) minimapScale));
    }

    public static int offsetX(int hudWidth, int hudHeight, int stored, double minimapScale) {
        if (worlds()) {
            // The other stored offset is read from HudPieces, so map can see whether both offsets
            // are at their automatic values.
            SevenWorldLayout.MapBox base = SevenWorldLayout.map(hudWidth, hudHeight, minimapScale, stored, HudPieces.minimapOffY());
            // Inverts apply's width - size - 5 - offX, so the minimap's x0 equals base.x().
            return hudWidth - base.size() - 5 - base.x();
        }
        // 6 is the automatic placement value for the horizontal offset
        if (stored == HudLayoutProvider.MINIMAP_OFFSET_X) {
            float u = unit(hudWidth, hudHeight);
            int size = size(hudWidth, hudHeight, minimapScale);
            // The automatic offset puts the circle centre about 122 scaled units left of the right
            // edge; at 1600x900 with scale 1 it is 122 - 80 - 5 = 37.
            return Math.max(0, Math.round(122.0F * u * (float) minimapScale - size / 2.0F - 5.0F));
        }
        return Math.max(0, stored);
    }

    public static int offsetY(int hudWidth, int hudHeight, int stored, double minimapScale) {
        if (worlds()) {
            SevenWorldLayout.MapBox base = SevenWorldLayout.map(hudWidth, hudHeight, minimapScale, HudPieces.minimapOffX(), stored);
            return hudHeight - base.size() - 5 - base.y();
        }
        // 0 is the automatic placement value for the vertical offset
        if (stored == 0) {
            float u = unit(hudWidth, hudHeight);
            int size = size(hudWidth, hudHeight, minimapScale);
            // Same idea vertically with 132 units, giving 47 at 1600x900 with scale 1.
            return Math.max(0, Math.round(132.0F * u * (float) minimapScale - size / 2.0F - 5.0F));
        }
        return Math.max(0, stored);
    }

    /** Minimap scale for FTB Chunks matching the current panel size. */
    public static double ftbScale(int hudWidth, int hudHeight, double minimapScale) {
        // Panel size as a fraction of a tenth of the width; a 160 map on a 1600-wide HUD gives
        // 1.0.
        return size(hudWidth, hudHeight, minimapScale) / (hudWidth / 10.0);
    }

    public static HudLayout apply(HudLayout base, double minimapScale, int storedX, int storedY) {
        int size = size(base.guiWidth(), base.guiHeight(), minimapScale);
        int offX = offsetX(base.guiWidth(), base.guiHeight(), storedX, minimapScale);
        int offY = offsetY(base.guiWidth(), base.guiHeight(), storedY, minimapScale);
        int x0 = base.guiWidth() - size - 5 - offX;
        int y0 = base.guiHeight() - size - 5 - offY;
        float radius = size / 2.0F;
        float centerX = x0 + radius;
        float centerY = y0 + radius;
        // Drawing factor against a reference radius of 80, the radius of a 160-unit map; the
        // compass and marker sizes below are multiplied by it.
        float scale = radius / 80.0F;
        // Compass strip below the minimap circle.
        Rect compass = new Rect(
                Math.round(centerX - 80.0F * scale),
                Math.round(centerY + 98.0F * scale),
                Math.round(160.0F * scale),
                Math.max(8, Math.round(24.0F * scale)));
        // The marker point sits 4 left of centre and 10 scaled units above the circle top, and the
        // compass text line is 2 below its strip top.
        HudLayout.Minimap minimap = new HudLayout.Minimap(
                size, x0, y0, centerX, centerY, radius, 1.0F,
                0,
                offY,
                Math.round(centerX - 4.0F),
                Math.round(centerY - radius - 10.0F * scale),
                compass,
                compass.y() + 2);
        // Copies every other field of base unchanged; only the minimap entry is replaced.
        return new HudLayout(base.tier(), base.guiWidth(), base.guiHeight(), base.guiScale(),
                base.hudScale(), base.hudWidth(), base.hudHeight(), base.deep(),
                base.vitals(), base.action(), minimap, base.right(),
                base.stackHeight(), base.itemNameTop(), base.chatBottom(), base.blockTop());
    }
}
