// Stand-in for NeoForge's ClientChatReceivedEvent: a chat message about to be shown; cancelling hides it.
package net.neoforged.neoforge.client.event;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    private Component message;
    @Nullable
    private final UUID sender;

    public ClientChatReceivedEvent(Component message, @Nullable UUID sender) {
        this.message = message;
        this.sender = sender;
    }

    public Component getMessage() {
        return message;
    }

    /** A system message: shown in chat, or above the hotbar when it is an overlay (action bar) message. */
    public static class System extends ClientChatReceivedEvent {
        private final boolean overlay;

        public System(Component message, boolean overlay) {
            super(message, null);
            this.overlay = overlay;
        }

        public boolean isOverlay() {
            return overlay;
        }
    }
}
