// Stand-in for the quests mod's HUD panel (tensura_quests), which the HUD knows only by its class name and its bounds
// method: the tracked-quests panel, shown where the player puts it or hidden. Loads only in a run with tensura_quests.
package com.chad.tensuraquests.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import standin.ModLoader;

public final class QuestHud {
    static {
        ModLoader.require("tensura_quests");
    }

    @Nullable
    private static int[] bounds;

    private QuestHud() {}

    /** The panel's {x, y, w, h} in GUI units, or null while it is not shown. */
    @Nullable
    public static int[] overlayBounds() {
        return bounds;
    }

    public static void show(@Nullable int[] at) {
        bounds = at;
    }

    /** The mod's HUD layer: a dark plate with an edge and a title. */
    public static void render(GuiGraphics graphics) {
        if (bounds == null) return;
        graphics.fill(bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3], 0xC0182028);
        graphics.renderOutline(bounds[0], bounds[1], bounds[2], bounds[3], 0xFF8FA3B8);
        graphics.drawString(Minecraft.getInstance().font, Component.literal("Quests"), bounds[0] + 4, bounds[1] + 4, 0xFFE8E0C8);
    }
}
