// Stand-in for Minecraft's GameNarrator: when switched on, what it says is kept in order.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GameNarrator {
    private boolean active;
    private final List<String> spoken = new ArrayList<>();

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void sayNow(Component message) {
        if (active) spoken.add(message.getString());
    }

    /** What was said, oldest first. */
    public List<String> spoken() {
        return spoken;
    }
}
