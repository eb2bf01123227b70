// Stand-in for TR Nightmare's SpiritronHelper: each entity's spiritron count and cap, present once set.
package com.github.hvnbael.trnightmare.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class SpiritronHelper {
    private static final Map<LivingEntity, double[]> SPIRITRONS = new WeakHashMap<>();

    private SpiritronHelper() {}

    public static boolean hasSpiritrons(LivingEntity entity) {
        return SPIRITRONS.containsKey(entity);
    }

    public static int currentSpiritrons(LivingEntity entity) {
        double[] value = SPIRITRONS.get(entity);
        return value == null ? 0 : (int) value[0];
    }

    public static double maxSpiritrons(LivingEntity entity) {
        double[] value = SPIRITRONS.get(entity);
        return value == null ? 0 : value[1];
    }

    public static void set(LivingEntity entity, int current, double max) {
        SPIRITRONS.put(entity, new double[]{current, max});
    }
}
