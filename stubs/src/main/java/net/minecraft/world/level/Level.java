// Stand-in for Minecraft's Level: a world whose entities can be queried by class and box.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public final boolean isClientSide;
    private final LevelData levelData;

    protected Level(LevelData levelData, boolean isClientSide) {
        this.levelData = levelData;
        this.isClientSide = isClientSide;
    }

    public LevelData getLevelData() {
        return levelData;
    }

    /** Every entity in the world. */
    public abstract Iterable<Entity> entitiesForRendering();

    /**
     * Scans every entity, where Minecraft looks only in the entity sections the box touches; the
     * results match, but cost grows with the world's entity count.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entitiesForRendering()) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) found.add(typed);
            }
        }
        return found;
    }
}
