// Stands in for tensura_gui's Codex menu, which the HUD knows only by its class name.
package com.chad.tensuragui.client.menu;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class UnifiedMenuScreen extends Screen {
    public UnifiedMenuScreen() {
        super(Component.literal("Codex"));
    }
}
