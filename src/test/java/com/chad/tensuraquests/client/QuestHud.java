// Stands in for the quests mod's HUD panel, which the HUD knows only by its class name and its bounds method.
package com.chad.tensuraquests.client;

public final class QuestHud {
    /** The panel's {x, y, w, h} in GUI units, or null while it is not shown. */
    public static int[] bounds;
    /** Thrown by the bounds method when set: a panel whose reader fails. */
    public static RuntimeException failure;

    private QuestHud() {}

    public static int[] overlayBounds() {
        if (failure != null) throw failure;
        return bounds;
    }
}
