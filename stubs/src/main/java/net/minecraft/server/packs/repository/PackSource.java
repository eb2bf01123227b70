// Stand-in for Minecraft's PackSource: where a pack comes from (only told apart, never shown here).
package net.minecraft.server.packs.repository;

public interface PackSource {
    PackSource BUILT_IN = () -> "built_in";

    String name();
}
