// Stand-in for Minecraft's BlockState: only named in signatures (block analysis), so it carries nothing.
package net.minecraft.world.level.block.state;

public class BlockState {
}
