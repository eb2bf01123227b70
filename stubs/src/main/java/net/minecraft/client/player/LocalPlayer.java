// Stand-in for Minecraft's LocalPlayer: the player this client plays; spectator and creative come from its game mode.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final MultiPlayerGameMode gameMode;
    private float jumpRidingScale;

    public LocalPlayer(ClientLevel level, String name, MultiPlayerGameMode gameMode) {
        super(level, name);
        this.gameMode = gameMode;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getPlayerMode() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getPlayerMode() == GameType.CREATIVE;
    }

    /** How far the mount's jump is charged, 0..1. */
    public float getJumpRidingScale() {
        return jumpRidingScale;
    }

    public void setJumpRidingScale(float scale) {
        this.jumpRidingScale = scale;
    }
}
