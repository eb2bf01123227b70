// Stand-in for tensura_gui's evolution tree screen, which the HUD knows only by its class name. Loads only in a run
// with tensura_gui.
package com.chad.tensuragui.client.rebirth.tree;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import standin.ModLoader;

public class EvolutionTreeScreen extends Screen {
    static {
        ModLoader.require("tensura_gui");
    }

    public EvolutionTreeScreen() {
        super(Component.literal("Evolution Tree"));
    }
}
