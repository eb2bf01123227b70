// Stand-in for Minecraft's Player: inventory-backed hands, food, experience and the attack-strength charge.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    protected FoodData foodData = new FoodData();
    public int experienceLevel;
    public float experienceProgress;
    protected int attackStrengthTicker;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    @Override
    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public String getScoreboardName() {
        return name;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    /** Ticks a full swing takes to recharge (the bare-hand attack speed of 4 per second). */
    public float getCurrentItemAttackStrengthDelay() {
        // Fixed regardless of the held item, unlike Minecraft, which derives this delay from the
        // player's attack-speed attribute, so a slower weapon charges more slowly there.
        return 5.0F;
    }

    public float getAttackStrengthScale(float partialTick) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay()));
    }

    /** The mount whose jump this player charges, if riding one. */
    @Nullable
    public PlayerRideableJumping jumpableVehicle() {
        Entity vehicle = getVehicle();
        return vehicle instanceof PlayerRideableJumping jumping && jumping.canJump() ? jumping : null;
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        inventory.tick();
    }
}
