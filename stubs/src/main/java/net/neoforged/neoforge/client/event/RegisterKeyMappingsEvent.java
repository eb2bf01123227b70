// Stand-in for NeoForge's RegisterKeyMappingsEvent: mods add their key mappings to the options.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping mapping) {
        mappings.add(Objects.requireNonNull(mapping, "mapping"));
    }

    /** What was registered, in order (the client adds these to its key list). */
    public List<KeyMapping> getMappings() {
        return List.copyOf(mappings);
    }
}
