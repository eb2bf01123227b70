package com.chad.tensurahud.client.hud;

import com.chad.tensurahud.client.hud.skill.HudSkills;
import com.chad.tensurahud.client.hud.tempest.HudBoardScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Client wiring for the HUD: layers, the resource reload listener, the HUD events and the board command. */
public final class HudClient {
    /**
     * Set by the command and consumed by the tick handler, so the screen is opened outside command
     * execution.
     */
    private static boolean openBoardNextTick;

    private HudClient() {
    }

    public static void init(IEventBus modBus, ModContainer container) {
        // Layers and reload listeners go on the mod bus; commands and ticks go on the game bus.
        modBus.addListener(HudLayers::onRegisterLayers);
        modBus.addListener(HudClient::onRegisterReloadListeners);
        HudEvents.register();
        NeoForge.EVENT_BUS.addListener(HudClient::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(HudClient::onClientTick);
    }

    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        //HudSkills caches depend on loaded resources, so they are dropped on every reload.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> HudSkills.clearCaches());
    }

    private static void onRegisterCommands(RegisterClientCommandsEvent event) {
        //"/tempestui hudboard" opens the board on the next client tick.
        event.getDispatcher().register(Commands.literal("tempestui")
                .then(Commands.literal("hudboard").executes(context -> {
                    openBoardNextTick = true;
                    // Brigadier reads 1 as one successful execution.
                    return 1;
                })));
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        if (openBoardNextTick) {
            // Cleared before opening, so a screen that throws on construction is not retried every
            // tick.
            openBoardNextTick = false;
            Minecraft.getInstance().setScreen(new HudBoardScreen());
        }
    }
}
