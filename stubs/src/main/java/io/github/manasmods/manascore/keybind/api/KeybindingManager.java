// Stand-in for ManasCore's KeybindingManager: keeps the registered keys and fires their press/release
// callbacks when their down state changes, polled each client tick (and on demand by the host's input).
package io.github.manasmods.manascore.keybind.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class KeybindingManager {
    private static final List<ManasKeybinding> KEYS = new ArrayList<>();
    private static boolean listening;

    private KeybindingManager() {}

    public static void register(ManasKeybinding... keybindings) {
        Collections.addAll(KEYS, keybindings);
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> poll());
        }
    }

    public static List<ManasKeybinding> getKeybindings() {
        return Collections.unmodifiableList(KEYS);
    }

    /** Fires press for keys that went down and release (with the held time) for keys that came up. */
    public static void poll() {
        long now = Util.getMillis();
        boolean inGame = Minecraft.getInstance().screen == null;
        for (ManasKeybinding key : List.copyOf(KEYS)) key.update(inGame && key.isDown(), now);
    }
}
