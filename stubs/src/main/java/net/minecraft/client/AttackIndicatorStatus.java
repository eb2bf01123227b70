// Stand-in for Minecraft's AttackIndicatorStatus: where the attack cooldown is shown.
package net.minecraft.client;

public enum AttackIndicatorStatus {
    OFF,
    CROSSHAIR,
    HOTBAR
}
