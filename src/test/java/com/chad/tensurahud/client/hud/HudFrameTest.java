package com.chad.tensurahud.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HudFrameTest {
    @AfterEach
    void restore() {
        HudPieces.setStyle(HudStyle.TEMPEST);
    }

    @Test
    void theCachedLayoutFollowsTheStyle() {
        new Minecraft(new Window(0, 854, 480), null, null, new ReloadableResourceManager(PackType.CLIENT_RESOURCES), null);
        HudPieces.setStyle(HudStyle.TEMPEST);
        HudLayout tempest = HudFrame.layout(854, 480);
        // No invalidateLayout: the style is part of the cache key.
        HudPieces.setStyle(HudStyle.IRON_IMPACT);
        HudLayout iron = HudFrame.layout(854, 480);
        assertEquals(HudStyle.IRON_IMPACT, HudPieces.style());
        assertNotEquals(tempest.stackHeight(), iron.stackHeight());
    }
}
