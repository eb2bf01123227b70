// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), 4 armour slots and the off hand.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    private static final int SELECTION_SIZE = 9;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;
    public final Player player;
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    /** Counts down the pickup bob of every stack. */
    public void tick() {
        // Only counts down pop time, where Minecraft's tick also calls inventoryTick on each
        // non-empty stack so items can update while carried.
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack stack : list) {
                if (stack.getPopTime() > 0) stack.setPopTime(stack.getPopTime() - 1);
            }
        }
    }
}
