// Stand-in for Minecraft's MouseHandler: mouse buttons, moves and the wheel, sent to the screen or the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;
    /** What NeoForge's scroll input event reaches: runs before the game's own scroll handling; true consumes it. */
    public final List<ScrollListener> scrollListeners = new ArrayList<>();

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public interface ScrollListener {
        boolean onScroll(double horizontal, double vertical);
    }

    /** Input: a button went down (action 1) or up (0), positions in window pixels. */
    public void onPress(long window, int button, int action, int mods) {
        if (window != minecraft.getWindow().getWindow()) return;
        boolean press = action == InputConstants.PRESS;
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (press) {
                activeButton = button;
                screen.mouseClicked(guiX(), guiY(), button);
            } else {
                activeButton = -1;
                screen.mouseReleased(guiX(), guiY(), button);
            }
            return;
        }
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
        KeyMapping.set(key, press);
        if (press) KeyMapping.click(key);
    }

    /** Input: the pointer moved to (x, y) in window pixels; a held button drags. */
    public void onMove(long window, double x, double y) {
        if (window != minecraft.getWindow().getWindow()) return;
        double dx = (x - xpos) * guiPerPixelX();
        double dy = (y - ypos) * guiPerPixelY();
        xpos = x;
        ypos = y;
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.mouseMoved(guiX(), guiY());
            if (activeButton != -1) screen.mouseDragged(guiX(), guiY(), activeButton, dx, dy);
        }
    }

    /** Input: the wheel turned; the open screen scrolls, otherwise the hotbar selection moves. */
    public void onScroll(long window, double horizontal, double vertical) {
        if (window != minecraft.getWindow().getWindow()) return;
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.mouseScrolled(guiX(), guiY(), horizontal, vertical);
            return;
        }
        if (minecraft.player == null || vertical == 0) return;
        for (ScrollListener listener : scrollListeners) {
            if (listener.onScroll(horizontal, vertical)) return;
        }
        if (minecraft.player.isSpectator()) return;
        var inventory = minecraft.player.getInventory();
        // scrolling up moves the selection left
        inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(vertical), 9);
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    private double guiPerPixelX() {
        return (double) minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth();
    }

    private double guiPerPixelY() {
        return (double) minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight();
    }

    private double guiX() {
        return xpos * guiPerPixelX();
    }

    private double guiY() {
        return ypos * guiPerPixelY();
    }
}
