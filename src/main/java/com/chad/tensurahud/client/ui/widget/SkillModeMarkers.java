package com.chad.tensurahud.client.ui.widget;

import com.chad.tensurahud.client.skills.SkillModeControls;
import com.chad.tensurahud.client.ui.Draw;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Tiny mode markers for the floating ability picker that appear only WHILE LEFT ALT is held:
 * one small square per slot, the selected one highlighted. Rows wrap to the given width and
 * each row is centered within it.
 */
public final class SkillModeMarkers {
    private SkillModeMarkers() {
    }

    /**
     * Paints the markers inside the current UI-local pose, starting at {@code firstRowY}.
     */
    public static void paint(final GuiGraphics graphics, final float left, final float firstRowY,
                             final float width, final int slots, final int selected) {
        // Nothing draws without slots or while left Alt is up.
        if (slots <= 0 || !SkillModeControls.leftAltDown()) {
            return;
        }
        // 5 px pitch, a 3 px mark plus a 2 px gap. Example: width 23 fits 4 per row; at least 1
        // even for tiny widths.
        final int perRow = Math.max(1, (int) (width / 5f));
        // Ceiling division: 10 slots at 4 per row gives 3 rows.
        final int rows = (slots + perRow - 1) / perRow;
        for (int r = 0; r < rows; r++) {
            final int inRow = Math.min(perRow, slots - r * perRow);
            // A row spans inRow*5-2, with no trailing gap. Example: 3 marks span 13 px.
            final float rowLeft = left + (width - (inRow * 5 - 2)) / 2f; // each row centered within the width
            for (int c = 0; c < inRow; c++) {
                // A selected index outside 0..slots-1 highlights nothing.
                final boolean curr = r * perRow + c == selected;
                final float x = rowLeft + c * 5;
                final float y = firstRowY + r * 5;
                // Dark seat under every mark keeps it legible over the art
                Draw.fill(graphics, x - 1f, y - 1f, x + 4f, y + 4f, 0xDA06122A);
                Draw.outline(graphics, x, y, 3f, 3f, 0.6f, curr ? 0xFF8FF3FF : 0xFF1C6E8C);
                if (curr) {
                    // Selected slot: soft ring and a bright core
                    Draw.outline(graphics, x - 0.7f, y - 0.7f, 4.4f, 4.4f, 0.5f, 0x663FD8FF);
                    Draw.fill(graphics, x + 1f, y + 1f, x + 2f, y + 2f, 0xFFF1FCFF);
                }
            }
        }
    }
}
