// Stand-in for Minecraft's LevelData: world-wide facts (only hardcore is read here).
package net.minecraft.world.level.storage;

public interface LevelData {
    boolean isHardcore();
}
