// Stand-in for tensura_gui's StationLink, asked by the HUD through reflection whether the mod's station is showing on a
// screen: the station shows over the screen the player opened it on. Loads only in a run with tensura_gui.
package com.chad.tensuragui.client.station;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;

import standin.ModLoader;

public final class StationLink {
    static {
        ModLoader.require("tensura_gui");
    }

    @Nullable
    private static Screen shownOn;

    private StationLink() {}

    public static boolean showing(@Nullable Screen screen) {
        return screen != null && screen == shownOn;
    }

    /** The station opened over this screen, or closed (null). */
    public static void show(@Nullable Screen screen) {
        shownOn = screen;
    }
}
