// Stand-in for Minecraft's GameType: the four game modes.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL("survival"),
    CREATIVE("creative"),
    ADVENTURE("adventure"),
    SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    /** Survival and adventure: the modes where the player can be hurt and goes hungry. */
    public boolean isSurvival() {
        return this == SURVIVAL || this == ADVENTURE;
    }
}
