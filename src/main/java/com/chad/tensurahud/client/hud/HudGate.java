/*
 * Decides whether the custom HUD draws at all. It combines a session-wide broken latch with the
 * enable options and per-frame visibility checks, and tells which replaced elements to hide. The
 * first `fail` call from any layer turns the HUD off for the rest of the session, after which
 * `active` is false for every caller.
 */
package com.chad.tensurahud.client.hud;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.model.HudModelSampler;

import net.minecraft.client.Minecraft;

public final class HudGate {
    /**
     * Volatile so the latch set in `fail` is seen from any thread that reads it.
     */
    private static volatile boolean broken;

    private HudGate() {
    }

    public static boolean active() {
        return !broken && InterfaceClientConfig.enabled() && InterfaceClientConfig.get(
                InterfaceClientConfig.HUD_ENABLED
        );
    }

    /**
     * Only the first failure is logged; later calls return at once.
     */
    public static void fail(String layer, Throwable t) {
        if (broken) return;
        broken = true;
        TensuraInterface.LOG.error(
                "Tempest Interface HUD failed in {}; vanilla/Tensura HUD restored for this session",
                layer, t
        );
    }

    public static boolean broken() {
        return broken;
    }

    /**
     * Hides an element only when it is in the replaced set, the HUD is active and the hide option
     * is on.
     */
    public static boolean hideTensuraElement(int vanillaId) {
        if (!TensuraHudFilter.isReplaced(vanillaId) || !active()) return false;
        if (!InterfaceClientConfig.get(InterfaceClientConfig.HUD_HIDE_TENSURA_HUD)) return false;
        // element 10 stays visible when the spiritron reader has failed
        return vanillaId != TensuraHudFilter.TRNIGHTMARE_SPIRITRON || !HudModelSampler.spiritronReaderFailed();
    }

    public static boolean layerVisible(Minecraft mc) {
        return active()
                && mc.player != null
                && mc.gameMode != null
                && !mc.options.hideGui
                && !mc.player.isSpectator();
    }

    public static boolean cancelGuiPass(Minecraft mc) {
        return HudLayers.screenCovers(mc);
    }
}
