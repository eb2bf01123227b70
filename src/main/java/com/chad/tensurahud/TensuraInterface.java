/*
 * Loader entry point, constructed with the mod event bus, container and dist. The constructor
 * copies legacy common config, registers the common config spec with its load and reload handlers,
 * and adds listeners for network registration and common setup. It then starts shared skill-slot
 * wiring and, on the client only, the client wiring. Later lifecycle work arrives only through the
 * listeners added here.
 */
package com.chad.tensurahud;

import com.chad.tensurahud.client.TensuraInterfaceClient;
import com.chad.tensurahud.compat.Mods;
import com.chad.tensurahud.config.InterfaceCommonConfig;
import com.chad.tensurahud.config.LegacyConfigMigration;
import com.chad.tensurahud.network.InterfaceNetwork;
import com.chad.tensurahud.skills.SkillSlotsCommon;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(TensuraInterface.MODID)
public final class TensuraInterface {
    public static final String MODID = "tensura_hud";
    public static final String DISPLAY_NAME = "Tensura HUD";
    public static final Logger LOG = LoggerFactory.getLogger("TensuraHUD");

    public TensuraInterface(IEventBus modBus, ModContainer container, Dist dist) {
        // Runs ahead of registerConfig, so the copy step finishes before the common config file is
        // registered under its current name.
        LegacyConfigMigration.copyCommon();
        container.registerConfig(ModConfig.Type.COMMON, InterfaceCommonConfig.SPEC, MODID + "-common.toml");
        // Loading and Reloading share one handler, so it runs on the first load and again on each
        // reload.
        modBus.addListener(ModConfigEvent.Loading.class, InterfaceCommonConfig::onConfigEvent);
        modBus.addListener(ModConfigEvent.Reloading.class, InterfaceCommonConfig::onConfigEvent);
        modBus.addListener(InterfaceNetwork::register);
        modBus.addListener(TensuraInterface::onCommonSetup);
        SkillSlotsCommon.init(modBus);
        // Client wiring only runs on the client dist
        if (dist.isClient()) {
            TensuraInterfaceClient.init(modBus, container);
        }
        LOG.info("{} {} constructed on {}", DISPLAY_NAME, container.getModInfo().getVersion(), dist);
    }

    /** A resource location in this mod's namespace. */
    public static ResourceLocation id(String path) {
        // For example, id("x") gives the location tensura_hud:x.
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /** Logs which optional integrations are present. */
    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // Runs once during common setup; it only logs and changes no state.
        LOG.info("Optional integrations present: {}", Mods.summary());
    }
}
