// Stand-in for Minecraft's ClientPacketListener: the connection to a server (only its presence is checked).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
