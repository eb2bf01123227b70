// Stand-in for FML's ModLifecycleEvent: a loading stage posted to one mod's bus.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;

public abstract class ModLifecycleEvent extends Event {
    private final ModContainer container;

    protected ModLifecycleEvent(ModContainer container) {
        this.container = container;
    }
}
