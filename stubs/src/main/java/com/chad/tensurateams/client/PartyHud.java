// Stand-in for the teams mod's HUD (tensura_teams), which the HUD knows only by its class name and its bounds methods:
// the party panel and the duel banner, each shown where the player puts it or hidden. Loads only in a run with
// tensura_teams.
package com.chad.tensurateams.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import standin.ModLoader;

public final class PartyHud {
    static {
        ModLoader.require("tensura_teams");
    }

    @Nullable
    private static int[] party;
    @Nullable
    private static int[] duel;

    private PartyHud() {}

    /** The party panel's {x, y, w, h} in GUI units, or null while it is not shown. */
    @Nullable
    public static int[] overlayBounds() {
        return party;
    }

    /** The duel banner's {x, y, w, h} in GUI units, or null while no duel runs. */
    @Nullable
    public static int[] duelBounds() {
        return duel;
    }

    public static void showParty(@Nullable int[] at) {
        party = at;
    }

    public static void showDuel(@Nullable int[] at) {
        duel = at;
    }

    /** The mod's HUD layer. */
    public static void render(GuiGraphics graphics) {
        if (party != null) panel(graphics, party, "Party");
        if (duel != null) panel(graphics, duel, "Duel");
    }

    private static void panel(GuiGraphics graphics, int[] at, String title) {
        graphics.fill(at[0], at[1], at[0] + at[2], at[1] + at[3], 0xC0182028);
        graphics.renderOutline(at[0], at[1], at[2], at[3], 0xFF8FA3B8);
        graphics.drawString(Minecraft.getInstance().font, Component.literal(title), at[0] + 4, at[1] + 4, 0xFFE8E0C8);
    }
}
