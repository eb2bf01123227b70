/*
 * Checks the confirmation step when the HUD settings page's Next button cycles the style onto
 * CLASSIC. Confirming saves CLASSIC, sets the tensura.ui.classic.hud system property to true and
 * switches HudPieces to CLASSIC; Escape on the confirm screen skips on to TEMPEST and sets the
 * property to false. Both tests start from IRON_IMPACT, the style just before CLASSIC, and both
 * end back on the settings page.
 */
package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.ClientFixture;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class OptionScreensTest {
    @TempDir
    Path dir;

    @AfterEach
    void unload() {
        // The confirmed test switches HudPieces to CLASSIC, which unloading the config does not
        // undo, so the style is set back here first.
        HudPieces.setStyle(HudStyle.TEMPEST);
        ScreenFixture.unload();
    }

    @Test
    void classicIsAppliedOnlyOnceConfirmed() {
        Minecraft mc = ScreenFixture.client(dir);
        // From the style before CLASSIC, "Next" asks first.
        InterfaceClientConfig.HUD_STYLE.set(HudStyle.IRON_IMPACT);
        mc.setScreen(new HudSettingsScreen(null, mc.options));
        ScreenFixture.click(mc.screen, "Next", 0);
        // Next does not apply CLASSIC at once; it opens a confirm screen first.
        assertInstanceOf(ConfirmScreen.class, mc.screen);
        ScreenFixture.click(mc.screen, "Yes", 0);
        assertEquals("CLASSIC", ClientFixture.saved(ScreenFixture.FILE, "hud.style"));
        assertEquals("true", System.getProperty("tensura.ui.classic.hud"));
        assertEquals(HudStyle.CLASSIC, HudPieces.style());
        assertInstanceOf(HudSettingsScreen.class, mc.screen);
    }

    @Test
    void decliningClassicMovesOnToTheFirstStyle() {
        Minecraft mc = ScreenFixture.client(dir);
        InterfaceClientConfig.HUD_STYLE.set(HudStyle.IRON_IMPACT);
        mc.setScreen(new HudSettingsScreen(null, mc.options));
        ScreenFixture.click(mc.screen, "Next", 0);
        // Escape on the confirm screen counts as declining.
        mc.screen.keyPressed(InputConstants.KEY_ESCAPE, 0, 0);
        // Not back to the style chosen before, but to the one after CLASSIC.
        assertEquals("TEMPEST", ClientFixture.saved(ScreenFixture.FILE, "hud.style"));
        assertEquals("false", System.getProperty("tensura.ui.classic.hud"));
        assertInstanceOf(HudSettingsScreen.class, mc.screen);
    }
}
