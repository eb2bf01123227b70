// Stand-in for ManasCore's ManasKeybinding: a KeyMapping with press and release callbacks.
package io.github.manasmods.manascore.keybind.api;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public class ManasKeybinding extends KeyMapping {
    private final KeyBindingAction action;
    private final KeyBindingRelease release;
    private boolean pressed;
    private long pressedAt;

    public ManasKeybinding(String name, InputConstants.Key defaultKey, KeybindingCategory category,
                           KeyBindingAction action, KeyBindingRelease release) {
        super(name, defaultKey.getType(), defaultKey.getValue(), category.getCategoryString());
        this.action = action;
        this.release = release;
    }

    /** A key other code only reads (isDown). */
    public ManasKeybinding(String name, InputConstants.Key defaultKey, KeybindingCategory category) {
        this(name, defaultKey, category, () -> {}, held -> {});
    }

    /** Called by the manager with the key's current state; fires a callback on a change. */
    void update(boolean down, long nowMs) {
        if (down == pressed) return;
        pressed = down;
        if (down) {
            pressedAt = nowMs;
            action.onPress();
        } else {
            release.onRelease(nowMs - pressedAt);
        }
    }

    @FunctionalInterface
    public interface KeyBindingAction {
        void onPress();
    }

    @FunctionalInterface
    public interface KeyBindingRelease {
        /** @param heldMs how long the key was held */
        void onRelease(long heldMs);
    }
}
