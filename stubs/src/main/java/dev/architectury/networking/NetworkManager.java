// Stand-in for Architectury's NetworkManager: client packets go to LocalServer, the in-process stand-in of the server.
package dev.architectury.networking;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class NetworkManager {
    private NetworkManager() {}

    public static void sendToServer(CustomPacketPayload payload) {
        LocalServer.receive(payload);
    }
}
