// Stand-in for TR Nightmare's NihilityHelper: each entity's Nihility, present once set.
package com.github.hvnbael.trnightmare.main.ultimates.azathoth;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class NihilityHelper {
    private static final Map<LivingEntity, Double> NIHILITY = new WeakHashMap<>();

    private NihilityHelper() {}

    public static boolean hasNihility(LivingEntity entity) {
        return NIHILITY.containsKey(entity);
    }

    public static double get(LivingEntity entity) {
        return NIHILITY.getOrDefault(entity, 0.0);
    }

    public static void set(LivingEntity entity, double value) {
        NIHILITY.put(entity, value);
    }
}
