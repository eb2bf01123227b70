// Stand-in for Minecraft's ItemStack: an item with count, damage, pop animation time and an optional custom name.
package net.minecraft.world.item;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;
    private int popTime;
    @Nullable private Component customName;

    public ItemStack(Item item, int count) {
        // Before Items is ready (EMPTY is built during its start-up) the item may still be null.
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    /** Ticks left of the bob a stack shows after it was picked up. */
    public int getPopTime() {
        return popTime;
    }

    public void setPopTime(int popTime) {
        this.popTime = popTime;
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public boolean isBarVisible() {
        return isDamageableItem() && damage > 0;
    }

    /** Remaining durability as 0..13 pixels. */
    public int getBarWidth() {
        return Math.round(13.0F - damage * 13.0F / getMaxDamage());
    }

    /** Green at full durability through to red when nearly broken. */
    public int getBarColor() {
        float left = Math.max(0.0F, (getMaxDamage() - (float) damage) / getMaxDamage());
        return java.awt.Color.HSBtoRGB(left / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    public Component getHoverName() {
        return customName != null ? customName : getItem().getName(this);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
