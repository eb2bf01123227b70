/*
 * Checks that ActionBarRenderer replaces the hotbar only for a joined player with the GUI shown,
 * no full-view HudBoardScreen open and a non-spectator game mode. Each condition is switched on
 * alone and then restored, so every false result comes from that one condition.
 */
package com.chad.tensurahud.client.hud.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurahud.TestWorld;
import com.chad.tensurahud.client.hud.tempest.HudBoardScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class ActionBarRendererTest {
    @Test
    void theHotbarIsReplacedOnlyWhileTheHudLayersDraw() {
        TestWorld.join();
        Minecraft mc = Minecraft.getInstance();
        assertTrue(ActionBarRenderer.shouldReplace());
        mc.options.hideGui = true;
        assertFalse(ActionBarRenderer.shouldReplace());
        mc.options.hideGui = false;
        // A full-view screen skips the HUD pass, so the vanilla hotbar is not replaced under it either.
        mc.screen = new HudBoardScreen();
        assertFalse(ActionBarRenderer.shouldReplace());
        mc.screen = null;
        // Spectator is checked last and left in place, because TestWorld.join starts each test
        // afresh.
        mc.gameMode.setLocalMode(GameType.SPECTATOR);
        assertFalse(ActionBarRenderer.shouldReplace());
    }
}
