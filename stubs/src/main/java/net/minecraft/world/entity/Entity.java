// Stand-in for Minecraft's Entity: id, type, world, position, rotation, riding and the flags the HUD reads,
// each with a plain setter for the stand-in client.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private double x, y, z;
    private float yRot;
    public int tickCount;
    private boolean removed;
    private boolean invisible;
    private int airSupply;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private Component customName;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.airSupply = getMaxAirSupply();
    }

    public int getId() {
        return id;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getYRot() {
        return yRot;
    }

    /**
     * Any value is stored here, NaN and infinities included, while Minecraft's Entity logs and
     * ignores a rotation that is not finite.
     */
    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** The box of the type's size standing at the position. */
    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        stopRiding();
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /** Spectators see everything; anyone else does not see an invisible entity. */
    public boolean isInvisibleTo(Player viewer) {
        // Teams are not consulted here, whereas Minecraft also lets a player on the same team see
        // an invisible entity when the team allows seeing friendly invisibles.
        return !viewer.isSpectator() && isInvisible();
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    @Nullable
    public Entity getVehicle() {
        return vehicle;
    }

    public boolean startRiding(Entity mount) {
        // Only riding itself or its current mount is refused here, so two entities can end up
        // riding each other; Minecraft also refuses a mount whose vehicle chain leads back to this
        // entity and asks both sides whether the ride is allowed.
        if (mount == this || mount == vehicle) return false;
        stopRiding();
        vehicle = mount;
        mount.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public Component getDisplayName() {
        // This returns the bare name, while Minecraft's adds team formatting and a hover event
        // showing the entity.
        return getName();
    }

    public void tick() {
        tickCount++;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
