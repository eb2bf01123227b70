// Stand-in for NeoForge's RegisterPayloadHandlersEvent: the stage where mods register their network payloads (posted on the mod buses).
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;

public class RegisterPayloadHandlersEvent extends Event {
    public RegisterPayloadHandlersEvent() {
    }
}
