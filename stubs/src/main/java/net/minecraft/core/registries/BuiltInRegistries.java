// Stand-in for Minecraft's BuiltInRegistries: the item, entity type and mob effect registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();

    static {
        // The holder classes fill the registries as they initialise; touching them here makes every
        // lookup see the full contents.
        bootstrap(Items.AIR, EntityType.PLAYER, MobEffects.MOVEMENT_SPEED);
    }

    private static void bootstrap(Object... touched) {
    }
}
