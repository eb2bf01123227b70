package com.chad.tensurahud.client.ui.widget;

import com.chad.tensurahud.client.hud.model.BreathState;
import com.chad.tensurahud.client.hud.render.GuiShapes;
import com.chad.tensurahud.client.hud.render.HudText;
import com.chad.tensurahud.client.ui.Fmt;
import com.chad.tensurahud.client.ui.Motion;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The breath meter in its own 146x18 space: a plate, the air rail and the percent left. */
public final class BreathMeterSkin {
    private static final float RAIL_X = 6, RAIL_W = 104;
    private static final int AIR = 0xFF6FD8FF, LOW = 0xFFFF5A4A;

    private BreathMeterSkin() {}

    public static void paint(GuiGraphics g, Font font, BreathState state, long nowMs) {
        float air = Motion.clamp01(state.fraction());
        AstralSkin.face(g, 0, 0, 146, 18, 4, 0xC0081424);
        AstralSkin.rim(g, 0, 0, 146, 18, 4, 1, 0xFF3A6F8F);
        GuiShapes.rect(g, RAIL_X, 7, RAIL_X + RAIL_W, 11, 0xFF0B1A2A);
        // Under 30% the rail throbs toward red every 800 ms; reduced motion holds it halfway.
        int color = AIR;
        if (air < 0.3f) {
            float beat = Motion.reduced() ? 0.5f
                    : (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * (nowMs % 800) / 800.0));
            color = GuiShapes.mix(AIR, LOW, beat);
        }
        GuiShapes.rect(g, RAIL_X, 7, RAIL_X + RAIL_W * air, 11, color);
        String text = Fmt.percentOf(air);
        // The readout flushes the plate first, so the text lands on top.
        HudText.readout(g, font, Component.literal(text), 142 - font.width(text), 5, 0xFFFFFFFF);
    }
}
