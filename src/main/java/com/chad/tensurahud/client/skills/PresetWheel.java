package com.chad.tensurahud.client.skills;

/** Preset stepping for the Left Alt wheel. */
final class PresetWheel {
    private PresetWheel() {}

    /** {@code current} moved by {@code notches}, wrapping within {@code count}: from the last preset one notch on is preset 0. */
    static int next(int current, int notches, int count) {
        return Math.floorMod(current + notches, count);
    }
}
