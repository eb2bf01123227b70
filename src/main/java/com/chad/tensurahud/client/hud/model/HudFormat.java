package com.chad.tensurahud.client.hud.model;

import com.chad.tensurahud.client.ui.Fmt;

/** How the HUD shortens big numbers. */
public final class HudFormat {
    private HudFormat() {}

    /** COMPACT is {@link #compact}; TENSURA is Tensura's own shortening, used by HudText. */
    public enum Style { COMPACT, TENSURA }

    /** Three significant digits, truncated: 12.3K, 1.24M, 5.60B; grouped whole numbers below 10,000. */
    public static String compact(double value) {
        return Fmt.shortNum(value);
    }
}
