// Stand-in for Minecraft's Pack: only its Position, the side of the stack a pack is added on.
package net.minecraft.server.packs.repository;

public class Pack {
    public enum Position {
        TOP,
        BOTTOM
    }
}
