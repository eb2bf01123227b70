// Stand-in for Minecraft's ClientLevel: the client's world, keeping its entities by id and ticking them.
package net.minecraft.client.multiplayer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

public class ClientLevel extends Level {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public ClientLevel(ClientLevelData levelData) {
        super(levelData, true);
    }

    @Override
    public ClientLevelData getLevelData() {
        return (ClientLevelData) super.getLevelData();
    }

    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
    }

    /**
     * No removal reason is taken; Minecraft's removeEntity also gets the reason and passes it on.
     */
    public void removeEntity(int id) {
        Entity entity = entities.remove(id);
        if (entity != null && !entity.isRemoved()) entity.discard();
    }

    @Override
    public Iterable<Entity> entitiesForRendering() {
        return Collections.unmodifiableCollection(entities.values());
    }

    /** Ticks every entity once and drops the removed ones. */
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    public static class ClientLevelData implements LevelData {
        private final boolean hardcore;

        /**
         * Only the hardcore flag is kept; Minecraft's version also takes difficulty and a
         * flat-world flag.
         */
        public ClientLevelData(boolean hardcore) {
            this.hardcore = hardcore;
        }

        @Override
        public boolean isHardcore() {
            return hardcore;
        }
    }
}
