package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.anim.HudAnimations;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.render.PlayerFrameRenderer;
import com.chad.tensurahud.client.ui.Fmt;
import com.chad.tensurahud.client.ui.HudTier;
import com.chad.tensurahud.client.ui.TextStyles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;

/** The Tempest vitals, and the stat-chip row the flat frame and the themed scenes share. */
public final class TempestVitals {
    /** HudLayout.statPitch: one chip every 40 px. */
    private static final int PITCH = 40;

    private TempestVitals() {}

    /** Reached only for styles outside the board sets; the vitals are the flat frame's. */
    public static void render(GuiGraphics g, HudLayout layout, HudModel model, TempestAnim anim) {
        PlayerFrameRenderer.paint(g, layout, model, HudAnimations.INSTANCE, Minecraft.getInstance().font);
    }

    /** Food, armour and EP chips from x, as many as end before right. */
    public static void chipRow(GuiGraphics g, HudModel model, HudTier tier, long nowMs, int x, int y, int right) {
        String[] chips = {
                I18n.get("tensura_hud.hud.food") + " " + model.food,
                I18n.get("tensura_hud.hud.armor") + " " + model.armor,
                I18n.get("tensura_hud.hud.ep") + " " + Fmt.chipNum(model.ep)};
        for (int i = 0; i < chips.length; i++) {
            int cx = x + i * PITCH;
            if (cx + TextStyles.miniWidth(chips[i]) > right) break;
            TextStyles.mini(g, chips[i], cx, y, 0xFFEFE6CF);
        }
    }
}
