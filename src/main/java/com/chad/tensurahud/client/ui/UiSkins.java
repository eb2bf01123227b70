package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.HudFrame;
import com.chad.tensurahud.client.hud.tempest.HudPieces;

/** Applies the saved look to the running HUD. */
public final class UiSkins {
    private UiSkins() {}

    /** Makes the configured HUD style current; the layout is rebuilt because styles place pieces differently. */
    public static void apply() {
        HudPieces.setStyle(InterfaceClientConfig.get(InterfaceClientConfig.HUD_STYLE));
        HudFrame.invalidateLayout();
    }
}
