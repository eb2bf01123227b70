package com.chad.tensurahud.client.frontend;

import net.minecraft.client.gui.screens.Screen;

public final class GuiPresentation {
    /**
     * Whether the container frontend themes the given screen. A loaded GUI switch can still
     * disable the container chrome, so this is not part of {@link FrontendTheme#themed}.
     */
    public static boolean containerCovers(Screen s) {
        // Reflection is only tried when the gui module is present.
        if (!SplitScreens.has("gui")) return false;
        try {
            Class<?> container = Class.forName("com.chad.tensuragui.client.container.ContainerTheme");
            // themed is only called when chromeEnabled returns true.
            return (boolean) container.getMethod("chromeEnabled").invoke(null)
                    && (boolean) container.getMethod("themed", Screen.class).invoke(null, s);
        } catch (ReflectiveOperationException | LinkageError noContainerFrontend) {
            return false;
        }
    }
}
