// Stand-in for Tensura's HUD settings screen: remembers which overlay element is being edited (-1 = none).
package io.github.manasmods.tensura.client.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SettingsScreen extends Screen {
    private static int editingElement = -1;

    public SettingsScreen() {
        super(Component.translatable("tensura.settings.title"));
    }

    public static int getEditingElement() { return editingElement; }

    @Override
    public void removed() {
        editingElement = -1;
        super.removed();
    }
}
