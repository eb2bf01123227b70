package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.Palette;

import net.minecraft.client.gui.GuiGraphics;

/** The Great Sage dialogue look. */
public final class SageDialogueSkin {
    private SageDialogueSkin() {}

    /** A dark backing wash over {@code area} whose left and right ends fade out, so it has no hard sides. */
    public static void wash(GuiGraphics g, Rect area, int argb, float alpha) {
        int color = Palette.alpha(argb, alpha), clear = color & 0xFFFFFF;
        float edge = Math.min(12, area.w() / 4f);
        float x0 = area.x(), x1 = area.right(), y0 = area.y(), y1 = area.bottom();
        Draw.hGradient(g, x0, y0, x0 + edge, y1, clear, color);
        Draw.fill(g, x0 + edge, y0, x1 - edge, y1, color);
        Draw.hGradient(g, x1 - edge, y0, x1, y1, color, clear);
    }
}
