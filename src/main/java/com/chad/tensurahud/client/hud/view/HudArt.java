package com.chad.tensurahud.client.hud.view;

import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.model.HudModel;

import net.minecraft.client.gui.GuiGraphics;

/** What the HUD layers draw with; {@link HudViews#art()} picks one by the UI skin. */
public interface HudArt {
    /** Whether the art draws under the HUD-scaled pose and owns the overlay and deep-bar layers. */
    boolean composes();

    void vitals(GuiGraphics g, HudLayout layout, HudModel model);

    void overlays(GuiGraphics g, HudLayout layout, HudModel model);

    void liftedDeepBar(GuiGraphics g, HudLayout layout);

    /** Whether the vanilla selected-item name stays hidden this frame. */
    boolean suppressItemName();

    /** Once per frame, after the model is sampled and before any layer draws. */
    void frame(HudModel model, long nowMs);
}
