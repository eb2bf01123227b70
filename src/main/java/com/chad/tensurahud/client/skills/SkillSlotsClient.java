/*
 * Wires the extra skill slots into the mod and game event buses. Key registration is queued at mod
 * construction, and a diagnostic self-check is queued at client setup. Every client tick advances
 * cooldown tracking and lets the Left Alt chord layer drop its wheel fraction. Logging out clears
 * held keys, chord state, cooldowns and bar caches so none of it carries into the next connection.
 */
package com.chad.tensurahud.client.skills;

import com.chad.tensurahud.SlotLayout;
import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.skills.SkillSlotsCommon;

import io.github.manasmods.manascore.keybind.api.ManasKeybinding;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLConstructModEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side wiring for the extra skill slots: key registration, the setup self-check, and the
 * tick and logout listeners.
 */
public final class SkillSlotsClient {
    private SkillSlotsClient() {}

    public static void init(IEventBus modBus, ModContainer container) {
        // Registration runs at construction, before setup, so the self-check finds the keys
        // already filled in.
        modBus.addListener(FMLConstructModEvent.class, e ->
                e.enqueueWork(SkillKeys::register));

        modBus.addListener(FMLClientSetupEvent.class, e ->
                e.enqueueWork(SkillSlotsClient::selfCheck));

        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, tick -> CooldownTracker.tick(Minecraft.getInstance().player));
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, tick -> SkillModeControls.tick());
        // With HELD cleared, a key released after logout finds nothing held and sends no release
        // packet for a press from the old connection.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, evt -> {
            SkillKeys.dropHeld();
            SkillModeControls.reset();
            CooldownTracker.reset();
            SkillBar.clearCaches();
        });
    }

    /** Logs whether the C1 handler targets exist and how the new slot keys are bound. */
    public static void selfCheck() {
        String handlerClass = "io.github.manasmods.tensura.handler.client.PlayerInputHandler";
        boolean wheelTarget = SkillSlotsCommon.hasHandler(handlerClass, "tensuraInterface$scrollExtraSlots");
        // Both names are checked in the same handler class; if either is absent, the summary is
        // logged as a warning instead.
        boolean keyTarget = SkillSlotsCommon.hasHandler(handlerClass, "tensuraInterface$numberKeyExtraSlots");

        StringBuilder keys = new StringBuilder();
        // This is a copy of the key array, and an entry is null until register() has run, so it
        // prints as MISSING.
        ManasKeybinding[] bindings = SkillKeys.newMappings();
        for (int i = 0; i < bindings.length; i++) {
            ManasKeybinding km = bindings[i];
            // TENSURA_SLOTS + i + 1 matches the slot numbering in SkillKeys, giving 4–8.
            keys.append(i == 0 ? "" : ", ").append(SlotLayout.TENSURA_SLOTS + i + 1).append('=')
                    .append(km == null ? "MISSING" : km.getName() + "->" + km.getKey().getName()
                            + " [" + KeyLabels.of(km) + ']');
        }

        String line = String.format("8-slot client self-check: C1 scroll=%s numberKey=%s | keys: %s",
                wheelTarget, keyTarget, keys);
        // Only the first entry is checked, because register() fills all five in a single loop.
        if (wheelTarget && keyTarget && bindings[0] != null) {
            TensuraInterface.LOG.info(line);
        } else {
            TensuraInterface.LOG.warn(line + " (C1 targets are synthetic lambdas; a Tensura update may rename them)");
        }
    }
}
