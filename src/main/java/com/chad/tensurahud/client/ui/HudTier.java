package com.chad.tensurahud.client.ui;

/**
 * The layout tier of the client window, chosen from its width in GUI pixels.
 */
public enum HudTier {
    L, M, S, XS;

    public static HudTier of(int guiWidth) {
        if (guiWidth >= 900) return L;
        if (guiWidth >= 640) return M;
        if (guiWidth >= 480) return S;
        return XS;
    }

    /** Tier for the current window at the given GUI scale. */
    public static HudTier of(int winWidth, double guiScale) {
        // The 0.1 floor avoids dividing by zero. Example: 1920 px at scale 2 gives 960, which is
        // L.
        return of((int) Math.floor(winWidth / Math.max(0.1, guiScale)));
    }
}
