// Stand-in for NeoForge's NeoForge class: holds the game event bus (a real bus from the bus library).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** Game-wide events (ticks, rendering, chat, login/logout, client commands). */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
