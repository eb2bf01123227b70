// Stand-in for FTB Chunks' MapDimension: the map data of one dimension (the stand-in world has one).
package dev.ftb.mods.ftbchunks.client.map;

public final class MapDimension {
    private static final MapDimension OVERWORLD = new MapDimension("minecraft:overworld");
    private final String id;

    private MapDimension(String id) {
        this.id = id;
    }

    public static MapDimension getCurrent() { return OVERWORLD; }

    @Override
    public String toString() { return id; }
}
