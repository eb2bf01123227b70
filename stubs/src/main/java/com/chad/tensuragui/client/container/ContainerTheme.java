// Stand-in for tensura_gui's container theme, read by the HUD through reflection: the mod's container chrome switch
// (set by the player) and which container screens it restyles (Minecraft's own). Loads only in a run with tensura_gui.
package com.chad.tensuragui.client.container;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import standin.ModLoader;

public final class ContainerTheme {
    static {
        ModLoader.require("tensura_gui");
    }

    private static boolean chrome = true;

    private ContainerTheme() {}

    public static boolean chromeEnabled() {
        return chrome;
    }

    public static void setChrome(boolean enabled) {
        chrome = enabled;
    }

    /** The vanilla containers get the mod's chrome; other mods' containers keep their own look. */
    public static boolean themed(Screen screen) {
        return screen instanceof AbstractContainerScreen<?> && screen.getClass().getName().startsWith("net.minecraft.");
    }
}
