package com.chad.tensurahud.client.hud;

/**
 * Which Tensura HUD overlay IDs our HUD replaces: every ID from 0 to 10 except 3.
 */
public final class TensuraHudFilter {

    private TensuraHudFilter() {
    }

    /** The replaced overlay IDs. */
    public static final int[] REPLACED = {0, 1, 2, 4, 5, 6, 7, 8, 9, 10};

    /** The TRNIGHTMARE_SPIRITRON overlay ID. */
    public static final int TRNIGHTMARE_SPIRITRON = 10;

    public static boolean isReplaced(int id) {
        // This is the same set as REPLACED: 0 to 10 without 3. Keep the two in step.
        return id >= 0 && id <= 10 && id != 3;
    }
}
