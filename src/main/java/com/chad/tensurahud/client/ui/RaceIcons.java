package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.ui.widget.SkillIcon;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** The race icon on the HUD's race socket. */
public final class RaceIcons {
    private RaceIcons() {}

    /** A race with no icon draws nothing; an icon whose texture is missing gets the skill fallback. */
    public static void draw(GuiGraphics g, @Nullable ResourceLocation icon, float x, float y, int size) {
        if (icon == null) return;
        SkillIcon.paint(g, icon, false, x, y, size, size);
    }
}
