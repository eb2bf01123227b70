package com.chad.tensurahud.client.ui.widget;

/** What is left of the older system-window notice skin: the fade of message groups as they scroll. */
public final class SystemNoticeSkin {
    private SystemNoticeSkin() {}

    /**
     * Opacity of message group {@code group} with the window scrolled to {@code scroll} groups and
     * {@code visibleGroups} in view: 1 inside the window, fading over one group as it scrolls out
     * at the top or in at the bottom.
     */
    public static float visibility(int group, float scroll, int visibleGroups) {
        float rel = group - scroll;
        return Math.clamp(Math.min(1 + rel, visibleGroups - rel), 0f, 1f);
    }
}
