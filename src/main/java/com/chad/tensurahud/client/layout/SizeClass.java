package com.chad.tensurahud.client.layout;

import com.chad.tensurahud.client.ui.HudTier;

/** The window's size class: the {@link HudTier} width classes, where a short window counts as the 16:9 width its height allows. */
public enum SizeClass {
    L, M, S, XS;

    public static SizeClass of(int guiWidth, int guiHeight) {
        // Example: 1000 x 400 counts as 711 wide, which is M.
        return valueOf(HudTier.of(Math.min(guiWidth, guiHeight * 16 / 9)).name());
    }
}
