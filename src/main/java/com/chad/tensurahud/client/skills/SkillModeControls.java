package com.chad.tensurahud.client.skills;

import com.chad.tensurahud.SlotLayout;
import com.chad.tensurahud.client.config.InterfaceClientConfig;

import java.util.Arrays;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Left Alt chords outside a Screen: Left Alt with Tensura's slot keys 1-3 cycles the slot's mode,
 * Left Alt with the mouse wheel cycles presets.
 */
public final class SkillModeControls {
    /** Which of UI slots 0-2 had its press taken by {@link #pressOriginal}. */
    private static final boolean[] MODE_PRESS = new boolean[SlotLayout.TENSURA_SLOTS];

    /**
     * Fractional wheel notches carried to the next event, so a value below one notch is never
     * discarded.
     */
    private static double wheel;

    private SkillModeControls() {}

    /** Polled from GLFW; only counts with no Screen open and the window focused. */
    public static boolean leftAltDown() {
        Minecraft mc = Minecraft.getInstance();
        // Reads the physical Left Alt through GLFW, so rebinding keys in Controls does not change
        // it.
        return mc.screen == null && mc.isWindowActive()
                && GLFW.glfwGetKey(mc.getWindow().getWindow(), GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS;
    }

    /** Whether this layer may intercept at all. */
    public static boolean active() {
        Minecraft mc = Minecraft.getInstance();
        return InterfaceClientConfig.enabled()
                && mc.player != null && !mc.player.isSpectator()
                && mc.getConnection() != null
                && leftAltDown();
    }

    /**
     * Cycle the mode of slot 1-3 while the layer is active. Returns whether the press was taken.
     */
    public static boolean pressOriginal(int ui) {
        // Only Tensura's slots 0–2; a press taken here is remembered so that its release is taken
        // too.
        if (ui < 0 || ui >= MODE_PRESS.length || !active()) return false;
        MODE_PRESS[ui] = true;
        SkillBar.cycleMode(ui, SkillBar.activePreset(), false);
        return true;
    }

    /**
     * Only reports what {@link #pressOriginal} reported, so a consumed press always
     * unwinds and a passed one never does.
     */
    public static boolean releaseOriginal(int ui) {
        // Depends only on MODE_PRESS, not on active(), so letting go of Left Alt before the slot
        // key still swallows the release.
        if (ui < 0 || ui >= MODE_PRESS.length || !MODE_PRESS[ui]) return false;
        MODE_PRESS[ui] = false;
        return true;
    }

    /**
     * Cycle presets by whole wheel notches while the layer is active. Returns whether the scroll
     * was taken.
     */
    public static boolean scroll(double delta) {
        // Any ignored event resets the carried fraction, so a remainder from one Left Alt hold
        // never adds to the next.
        if (!Double.isFinite(delta) || delta == 0.0 || !active()) {
            wheel = 0.0;
            return false;
        }
        wheel += delta;
        // The cast truncates toward zero: 0.4 three times gives 1.2, so one notch and 0.2 kept;
        // -1.5 gives -1, keeping -0.5.
        int notches = (int) wheel;
        wheel -= notches; // keep the fraction, let `(int)` truncate only the whole notches
        if (notches != 0) {
            SkillBar.setActivePreset(PresetWheel.next(SkillBar.activePreset(), notches, SkillBar.presetCount()));
        }
        // A scroll that has not yet reached a whole notch is still reported as taken.
        return true;
    }

    /** Drops the carried wheel fraction once the layer is inactive. */
    public static void tick() {
        if (!active()) wheel = 0.0;
    }

    /** Clears all state, e.g. on logout. */
    public static void reset() {
        Arrays.fill(MODE_PRESS, false);
        wheel = 0.0;
    }
}
