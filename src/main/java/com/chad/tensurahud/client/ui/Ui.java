package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.config.InterfaceClientConfig;

import net.minecraft.client.Minecraft;

/** The window's pixel grid and the look settings the drawing code reads. */
public final class Ui {
    /** TEMPEST draws the art; PLACEHOLDER the flat engine placeholders (a debug / A-B switch). */
    public enum Skin { TEMPEST, PLACEHOLDER }

    private Ui() {}

    public static double guiScale() {
        return Minecraft.getInstance().getWindow().getGuiScale();
    }

    /** One physical pixel in GUI units. */
    public static float px() {
        return (float) (1 / guiScale());
    }

    /** {@code v} on the nearest physical pixel edge. */
    public static float snap(float v) {
        float scale = (float) guiScale();
        return Math.round(v * scale) / scale;
    }

    public static Skin skin() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_SKIN);
    }

    public static boolean highContrast() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_HIGH_CONTRAST);
    }

    public static boolean reducedMotion() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_REDUCED_MOTION);
    }

    public static boolean sageLine() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_SAGE_LINE);
    }
}
