// Stand-in for Tensura's TensuraStorages: each entity's ability and existence storage (made on first use),
// with the server tick counting down the race and dodge cooldowns.
package io.github.manasmods.tensura.storage;

import java.util.Map;
import java.util.WeakHashMap;

import dev.architectury.networking.LocalServer;
import io.github.manasmods.tensura.storage.ability.AbilityStorage;
import io.github.manasmods.tensura.storage.ability.IAbility;
import io.github.manasmods.tensura.storage.existence.ExistenceStorage;
import io.github.manasmods.tensura.storage.existence.IExistence;

import net.minecraft.world.entity.LivingEntity;

public final class TensuraStorages {
    private static final Map<LivingEntity, IAbility> ABILITIES = new WeakHashMap<>();
    private static final Map<LivingEntity, ExistenceStorage> EXISTENCES = new WeakHashMap<>();

    static {
        LocalServer.onTick(() -> EXISTENCES.values().forEach(ExistenceStorage::tick));
    }

    private TensuraStorages() {}

    public static IAbility getAbilityFrom(LivingEntity entity) {
        return ABILITIES.computeIfAbsent(entity, e -> new AbilityStorage());
    }

    public static IExistence getExistenceFrom(LivingEntity entity) {
        return EXISTENCES.computeIfAbsent(entity, e -> new ExistenceStorage());
    }
}
