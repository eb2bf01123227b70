package com.chad.tensurahud.client.ui.widget;

import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.Glow;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.Sprites;
import com.chad.tensurahud.client.ui.TextStyles;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Counter badge: a small sprite circle with an outlined numeral that does a
 *  quick vertical scale-swap when the value changes. */
public final class Medallion {

    public static final int DIGIT_OUTLINE = 0xFF07163A;

    private Medallion() {}

    /**
     * @param value counter number to display
     * @param small render the compact variant
     * @param countAt timestamp of the last counter change, or {@link Long#MIN_VALUE}
     * @param glow draw the cyan glow behind the badge
     */
    public static void paint(GuiGraphics graphics, int x, int y, int value, boolean small,
                             long countAt, boolean glow) {
        // The small badge is 20 units square and the regular one is 22. The glow and the numeral
        // are centred on cx, cy.
        int size = small ? 20 : 22;
        float cx = x + size / 2f;
        float cy = y + size / 2f;
        if (glow) {
            Glow.CYAN.draw(graphics, cx, cy, size / 2f + 6f, 0.6f);
        }
        Draw.sprite(graphics, small ? Sprites.Hud.PRESET_MEDALLION_XS : Sprites.Hud.PRESET_MEDALLION, x, y);

        MutableComponent numeral = Component.literal(String.valueOf(value));
        // Scale-swap on change: the digit squashes to a flat line and springs back.
        float flash = 1f;
        // MIN_VALUE means no change is recorded, so the digit is drawn at full height.
        if (countAt != Long.MIN_VALUE) {
            float t = Motion.progress(countAt, 160L);
            // This is a triangle wave over 160 ms. The digit is flattest at 80 ms, where t is 0.5.
            if (t < 1f) flash = Math.abs(1f - 2f * t); // 1 → 0 → 1
        }
        float tx = cx - (TextStyles.width(numeral) - 1) / 2f;
        float ty = cy - 3.5f;
        if (flash < 1f) {
            graphics.pose().pushPose();
            // Moving the origin to cy (ty + 3.5) and drawing at -3.5 makes the squash collapse
            // toward the digit's vertical centre. When unscaled, the digit lands exactly at ty.
            graphics.pose().translate(0, ty + 3.5f, 0);
            // The 0.05 floor keeps a thin line visible at the midpoint instead of a zero-height
            // scale.
            graphics.pose().scale(1f, Math.max(0.05f, flash), 1f);
            TextStyles.outlined(graphics, numeral, tx, -3.5f, 0xFFFFFFFF, DIGIT_OUTLINE);
            graphics.pose().popPose();
        } else {
            TextStyles.outlined(graphics, numeral, tx, ty, 0xFFFFFFFF, DIGIT_OUTLINE);
        }
    }
}
