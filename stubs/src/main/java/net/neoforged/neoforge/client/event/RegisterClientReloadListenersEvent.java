// Stand-in for NeoForge's RegisterClientReloadListenersEvent: mods add listeners run on every resource reload.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public RegisterClientReloadListenersEvent() {
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(Objects.requireNonNull(listener, "listener"));
    }

    /** What was registered, in order (the client runs these on a reload). */
    public List<PreparableReloadListener> getListeners() {
        return List.copyOf(listeners);
    }
}
