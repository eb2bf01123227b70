package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.hud.render.GuiShapes;

/** Colour helpers for the UI; the blends are GuiShapes' own. */
public final class Palette {
    private Palette() {}

    /** {@code argb} with its alpha scaled by {@code factor}, clamped to 0..1. */
    public static int alpha(int argb, float factor) {
        return GuiShapes.alpha(argb, factor);
    }

    /** Per-channel ARGB blend, {@code t} clamped to 0..1. */
    public static int mix(int from, int to, float t) {
        return GuiShapes.mix(from, to, t);
    }

    /** Muted label colour; high contrast makes it ivory. */
    public static int muted() {
        return Ui.highContrast() ? 0xFFF4F1E8 : 0xFFA9B7CC;
    }
}
