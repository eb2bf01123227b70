package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.compat.Mods;

/** The screens split off into sibling mods, each present only when its mod is installed. */
public final class SplitScreens {
    private SplitScreens() {}

    /** Whether the sibling mod for {@code module} is loaded; "gui" is the mod tensura_gui. */
    public static boolean has(String module) {
        return Mods.isLoaded("tensura_" + module);
    }
}
