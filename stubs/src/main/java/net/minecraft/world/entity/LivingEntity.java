// Stand-in for Minecraft's LivingEntity: health, absorption, armour, hands and active effects
// (stored values with plain setters; effects count down as it ticks).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Keeps maximum health and armour as plain stored values, unlike Minecraft, which reads them from
 * the max-health and armour attributes.
 */
public abstract class LivingEntity extends Entity {
    private float maxHealth = 20.0F;
    private float health;
    private float absorption;
    private int armor;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = maxHealth;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    /** Health is kept within the new maximum. */
    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        setHealth(health);
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float absorption) {
        this.absorption = Math.max(0.0F, absorption);
    }

    public int getArmorValue() {
        return armor;
    }

    public void setArmorValue(int armor) {
        this.armor = armor;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    /** Adds or replaces the effect of that kind. */
    public boolean addEffect(MobEffectInstance instance) {
        // Replaces any instance of the same effect and always returns true, where Minecraft merges
        // into an existing instance and can refuse the effect.
        activeEffects.put(instance.getEffect(), instance);
        return true;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    @Override
    public void tick() {
        super.tick();
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) it.remove();
        }
    }
}
