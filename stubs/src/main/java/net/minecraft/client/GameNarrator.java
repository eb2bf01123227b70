// Stand-in for Minecraft's GameNarrator: there is no speech here, so the narrator is never switched on.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class GameNarrator {
    public boolean isActive() {
        return false;
    }

    public void sayNow(Component message) {
    }
}
