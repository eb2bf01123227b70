/*
 * Works out where the breath meter goes and draws it there. `bounds` returns `Rect.EMPTY` when
 * breath is hidden; otherwise it hands the first ACTION piece's box, a UI scale and the obstacles
 * to `BreathLayout.place`. `render` recomputes those bounds on every call and stretches the meter
 * skin over them.
 */
package com.chad.tensurahud.client.hud;

import com.chad.tensurahud.client.hud.layout.BreathLayout;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.model.BreathState;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.HudStyles;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.widget.BreathMeterSkin;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** The breath meter as a node of the placement engine: placed next to the action card, clear of the
 *  given obstacles. */
public final class BreathHud {
    private BreathHud() {
    }

    /**
     * Uses the base obstacles for the current GUI size.
     */
    public static Rect bounds(HudLayout layout, HudModel model) {
        return bounds(layout, model, HudSpace.baseObstacles(layout.guiWidth(), layout.guiHeight()));
    }

    public static Rect bounds(HudLayout layout, HudModel model, List<Rect> obstacles) {
        BreathState state = BreathState.of(model);
        if (!state.visible()) return Rect.EMPTY;
        List<Rect> cards = HudSpace.pieceBounds(layout, HudPieces.Piece.ACTION);
        // With no action card on screen, an empty card rect is passed to the placement.
        Rect card = cards.isEmpty() ? Rect.EMPTY : cards.getFirst();
        // Scale is relative to a 960x540 screen, using the tighter axis; for example, 480x320
        // gives min(0.5, 0.59) = 0.5, then times the HUD scale.
        float uiScale = Math.min(layout.guiWidth() / 960f, layout.guiHeight() / 540f) * layout.hudScale();
        return BreathLayout.place(layout.guiWidth(), layout.guiHeight(), card, uiScale, obstacles);
    }

    public static void render(GuiGraphics graphics, HudLayout layout, HudModel model) {
        BreathState state = BreathState.of(model);
        if (!state.visible()) return;
        // Uses the base-obstacle overload, not any caller-supplied obstacle list.
        Rect bounds = bounds(layout, model);
        if (bounds.isEmpty()) return;

        Font font = HudStyles.hudFont();
        if (font == null) {
            font = Minecraft.getInstance().font;
        }

        graphics.pose().pushPose();
        try {
            //The skin paints in its own 146x18 space; map that space onto the placed rect.
            graphics.pose().translate(bounds.x(), bounds.y(), 0.0F);
            // For example, a 73-wide rect gives kx = 0.5.
            float kx = bounds.w() / 146.0F;
            float ky = bounds.h() / 18.0F;
            graphics.pose().scale(kx, ky, 1.0F);
            BreathMeterSkin.paint(graphics, font, state, model.millis);
        } finally {
            // Popping in finally keeps the pose stack balanced even if painting throws.
            graphics.pose().popPose();
        }
    }
}
