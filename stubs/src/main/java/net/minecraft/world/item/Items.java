// Stand-in for Minecraft's Items: a handful of registered items to fill hands and hotbars with.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item STONE = register("stone", new Item.Properties());
    public static final Item COBBLESTONE = register("cobblestone", new Item.Properties());
    public static final Item TORCH = register("torch", new Item.Properties());
    public static final Item APPLE = register("apple", new Item.Properties());
    public static final Item BREAD = register("bread", new Item.Properties());
    public static final Item ARROW = register("arrow", new Item.Properties());
    public static final Item BOW = register("bow", new Item.Properties().durability(384));
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336));
    public static final Item IRON_SWORD = register("iron_sword", new Item.Properties().durability(250));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().durability(1561));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item.Properties().durability(1561));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));

    private static Item register(String name, Item.Properties properties) {
        // Every item here is a plain Item, where Minecraft uses specialised classes such as
        // BowItem, SwordItem, ShieldItem and block items, so none of their special behaviour
        // exists in this stub.
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }
}
