// Stand-in for tensura_gui's reincarnation screen, which the HUD knows only by its class name. Loads only in a run
// with tensura_gui.
package com.chad.tensuragui.client.rebirth;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import standin.ModLoader;

public class TempestReincarnationScreen extends Screen {
    static {
        ModLoader.require("tensura_gui");
    }

    public TempestReincarnationScreen() {
        super(Component.literal("Reincarnation"));
    }
}
