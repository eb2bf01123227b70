/*
 * Draws text centred on a point, replacing text that is too wide with an ellipsized plain copy.
 */
package com.chad.tensurahud.client.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Centred text that is ellipsized when it is wider than the allowed width. */
public final class FittedText {
    private FittedText() {}

    public static void fittedCentered(GuiGraphics g, Component text, float centreX, float y,
            int maxWidth, int color, boolean shadow) {
        if (maxWidth <= 0 || text == null) return;
        // The copy is rebuilt from the flattened string with only the root style, so styles on
        // child parts are lost.
        Component drawn = TextStyles.width(text) <= maxWidth ? text
                : Component.literal(TextStyles.ellipsize(text.getString(), maxWidth)).withStyle(text.getStyle());
        TextStyles.readable(g, drawn, centreX - TextStyles.width(drawn) / 2f, y, color);
    }
}
