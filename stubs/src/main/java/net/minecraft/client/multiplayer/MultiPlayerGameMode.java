// Stand-in for Minecraft's MultiPlayerGameMode: the local player's game mode.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public void setLocalMode(GameType mode) {
        // Only stores the mode; Minecraft's also updates player abilities.
        this.localPlayerMode = mode;
    }

    public boolean canHurtPlayer() {
        return localPlayerMode.isSurvival();
    }

    public boolean hasExperience() {
        return localPlayerMode.isSurvival();
    }
}
