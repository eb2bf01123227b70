package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.ui.Draw;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * The Tensura-family frontend presence.
 */
public final class FrontendTheme {
    private FrontendTheme() {
    }

    /** Whether the current screen belongs to a themed family. */
    public static boolean active() {
        if (!InterfaceClientConfig.enabled()) return false;
        // Checks the screen that is open now. themed() checks a given screen, which may not be
        // shown yet.
        return family(Minecraft.getInstance().screen) != null;
    }

    /** Paints the shared backdrop across the whole current screen. */
    public static void background(GuiGraphics g, Screen screen) {
        // Covers the full screen with one translucent colour.
        Draw.fill(g, 0, 0, screen.width, screen.height, 0xEB020A18);
    }

    public static boolean themed(Screen screen) {
        return InterfaceClientConfig.enabled() && family(screen) != null;
    }

    public static Family family(Screen screen) {
        // Only the settings screen maps to a family, so the other values are never returned here.
        if (screen instanceof UserInterfaceScreen) return Family.SETTINGS;
        return null;
    }

    /** Owned families. */
    public enum Family {SETTINGS, WORLDS, SERVERS, REALMS, MODS, PAUSE}
}
