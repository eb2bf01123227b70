// Stand-in for Minecraft's PlayerRideableJumping: a mount whose jump the rider charges (the jump meter).
package net.minecraft.world.entity;

public interface PlayerRideableJumping {
    boolean canJump();
}
