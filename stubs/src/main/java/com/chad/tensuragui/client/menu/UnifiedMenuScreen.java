// Stand-in for tensura_gui's Codex menu, which the HUD knows only by its class name. Loads only in a run with tensura_gui.
package com.chad.tensuragui.client.menu;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import standin.ModLoader;

public class UnifiedMenuScreen extends Screen {
    static {
        ModLoader.require("tensura_gui");
    }

    public UnifiedMenuScreen() {
        super(Component.literal("Codex"));
    }
}
