package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.config.InterfaceClientConfig;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/** UI wiring: the saved look follows the client config, and the boards follow the resources. */
public final class UiClient {
    private UiClient() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        // Runs on the config's first load and on every reload, so the saved style is drawn from the start.
        InterfaceClientConfig.onReload(UiSkins::apply);
        modBus.addListener(UiClient::onRegisterReloadListeners);
    }

    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // An F3+T reload drops the parsed boards, their fonts and rasters, so edited art is read again.
        event.registerReloadListener((ResourceManagerReloadListener) SvgHudGraphics::reload);
    }
}
