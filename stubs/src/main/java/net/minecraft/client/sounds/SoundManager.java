// Stand-in for Minecraft's SoundManager: there is no audio, so widgets hand their click to nothing.
package net.minecraft.client.sounds;

public class SoundManager {
}
