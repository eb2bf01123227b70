// Stand-in for Minecraft's Mob: a non-player living entity (concrete here, so plain mobs can be spawned).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
