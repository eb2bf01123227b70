/*
 * Client-side registration, guarded so it can run only once. It copies legacy client config and
 * registers the client config spec with load and reload handlers. It then attaches the mod-list
 * config screen and adds listeners for client setup and theme pack finders. Last, it passes the
 * bus and container to the HUD, skill-slot and UI client modules in that order. The static flag is
 * the only state it keeps.
 */
package com.chad.tensurahud.client;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.container.ThemePack;
import com.chad.tensurahud.client.frontend.UserInterfaceScreen;
import com.chad.tensurahud.client.hud.HudClient;
import com.chad.tensurahud.client.skills.SkillSlotsClient;
import com.chad.tensurahud.client.ui.UiClient;
import com.chad.tensurahud.config.LegacyConfigMigration;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Client-side wiring, entered from the mod constructor behind a dist check. */
public final class TensuraInterfaceClient {
    private TensuraInterfaceClient() {
    }

    /**
     * Set on the first init; a second call throws instead of registering the config and listeners
     * twice.
     */
    private static boolean initialised;

    public static void init(IEventBus modBus, ModContainer container) {
        if (initialised) {
            throw new IllegalStateException("TensuraInterfaceClient.init called twice");
        }
        initialised = true;
        // Placed before registerConfig, so the legacy client file is copied before the client
        // config is registered.
        LegacyConfigMigration.copyClient();
        container.registerConfig(ModConfig.Type.CLIENT, InterfaceClientConfig.SPEC, TensuraInterface.MODID + "-client.toml");
        modBus.addListener(ModConfigEvent.Loading.class, InterfaceClientConfig::onConfigEvent);
        modBus.addListener(ModConfigEvent.Reloading.class, InterfaceClientConfig::onConfigEvent);

        // Config button in the mod list opens the mod's own screen
        container.registerExtensionPoint(IConfigScreenFactory.class, (mc, parent) ->
                new UserInterfaceScreen(parent, Minecraft.getInstance().options));

        modBus.addListener(TensuraInterfaceClient::onClientSetup);
        // ThemePack's handler is attached to the pack-finder event on the mod bus.
        modBus.addListener(ThemePack::onAddPackFinders);
        HudClient.init(modBus, container);
        SkillSlotsClient.init(modBus, container);
        UiClient.init(modBus, container);
        TensuraInterface.LOG.info("{} client init done", TensuraInterface.DISPLAY_NAME);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // Reports the client config's enabled flag as it stands at setup time.
        TensuraInterface.LOG.info("{} client setup (client config enabled = {})",
                TensuraInterface.DISPLAY_NAME, InterfaceClientConfig.enabled());
    }
}
