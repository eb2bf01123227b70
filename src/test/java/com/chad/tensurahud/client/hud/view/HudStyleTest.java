package com.chad.tensurahud.client.hud.view;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class HudStyleTest {
    @Test
    void decliningClassicWrapsToTheDefault() {
        HudStyle[] styles = HudStyle.values();
        assertEquals(HudStyle.TEMPEST, styles[(HudStyle.CLASSIC.ordinal() + 1) % styles.length]);
    }

    @Test
    void aConfigEntryBelongsToOneStyleOnly() {
        // HudPieces and SevenWorldLayout pick a style's entries by the prefix "<key>.".
        for (HudStyle style : HudStyle.values()) {
            String entry = style.key + ".vitals=12,-30";
            assertEquals(1, Arrays.stream(HudStyle.values()).filter(s -> entry.startsWith(s.key + ".")).count(), entry);
        }
    }
}
