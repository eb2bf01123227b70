package com.chad.tensurahud.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** The mod's payload registration. */
public final class InterfaceNetwork {
    private InterfaceNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // No payload of its own: the keys, mode and preset requests all go out as Tensura's and
        // ManasCore's packets, and the reserved-slot rule runs where the server handles those.
    }
}
