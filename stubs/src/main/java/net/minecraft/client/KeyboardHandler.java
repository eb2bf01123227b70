// Stand-in for Minecraft's KeyboardHandler: key presses go to the open screen, or else to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Input: action 1 press, 0 release, 2 repeat. */
    public void keyPress(long window, int key, int scancode, int action, int mods) {
        if (window != minecraft.getWindow().getWindow()) return;
        InputConstants.Key input = InputConstants.getKey(key, scancode);
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (action == InputConstants.RELEASE) {
                // a key let go while a screen is open must not stay held in the game
                KeyMapping.set(input, false);
                screen.keyReleased(key, scancode, mods);
            } else {
                screen.keyPressed(key, scancode, mods);
            }
            return;
        }
        if (action == InputConstants.PRESS) {
            if (key == InputConstants.KEY_F1) minecraft.options.hideGui = !minecraft.options.hideGui;
            if (key == InputConstants.KEY_F3) minecraft.getDebugOverlay().toggleOverlay();
        }
        KeyMapping.set(input, action != InputConstants.RELEASE);
        if (action == InputConstants.PRESS) KeyMapping.click(input);
    }

    public void charTyped(long window, int codePoint, int mods) {
        if (window != minecraft.getWindow().getWindow() || minecraft.screen == null) return;
        for (char c : Character.toChars(codePoint)) minecraft.screen.charTyped(c, mods);
    }
}
