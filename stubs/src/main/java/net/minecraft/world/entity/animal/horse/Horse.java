// Stand-in for Minecraft's Horse: a living mount with a jump meter.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.level.Level;

public class Horse extends Mob implements PlayerRideableJumping {
    public Horse(EntityType<? extends Horse> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean canJump() {
        return true;
    }
}
