// Host-side stand-in of the game server (no real counterpart): it records every packet the client sends,
// applies it through the receiver registered for its type with the local player as sender, ticks the
// server-side state once per client tick, and hands messages for the player back to the client (by
// default as the system-chat event the client posts on receipt; the host may show them too).
package dev.architectury.networking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class LocalServer {
    private static final Map<Class<?>, BiConsumer<Object, Player>> RECEIVERS = new LinkedHashMap<>();
    private static final List<CustomPacketPayload> RECEIVED = new ArrayList<>();
    private static final List<Runnable> TICKERS = new ArrayList<>();
    private static Consumer<CustomPacketPayload> packetListener = p -> {};
    private static BiConsumer<Component, Boolean> messageSink =
            (message, overlay) -> NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message, overlay));

    static {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Pre.class, e -> tick());
    }

    private LocalServer() {}

    public static <T extends CustomPacketPayload> void register(Class<T> type, BiConsumer<T, Player> receiver) {
        RECEIVERS.put(type, (payload, player) -> receiver.accept(type.cast(payload), player));
    }

    /** Records the packet, tells the listener, then applies it for the local player (if there is one). */
    public static void receive(CustomPacketPayload payload) {
        RECEIVED.add(payload);
        packetListener.accept(payload);
        BiConsumer<Object, Player> receiver = RECEIVERS.get(payload.getClass());
        Player sender = Minecraft.getInstance().player;
        if (receiver != null && sender != null) receiver.accept(payload, sender);
    }

    public static List<CustomPacketPayload> received() {
        return List.copyOf(RECEIVED);
    }

    public static void clearReceived() {
        RECEIVED.clear();
    }

    /** The host prints or checks packets through this. */
    public static void setPacketListener(Consumer<CustomPacketPayload> listener) {
        packetListener = listener;
    }

    public static void onTick(Runnable ticker) {
        TICKERS.add(ticker);
    }

    /** One server tick (cooldowns and the like). */
    public static void tick() {
        for (Runnable ticker : TICKERS) ticker.run();
    }

    /** Where messages for the player go (overlay = action bar). */
    public static void setMessageSink(BiConsumer<Component, Boolean> sink) {
        messageSink = sink;
    }

    public static void tell(Player player, Component message, boolean overlay) {
        messageSink.accept(message, overlay);
    }
}
