// Stand-in for TR Nightmare's UltimateDeepStorageHelper: which entities have the deep skill storage.
package com.github.hvnbael.trnightmare.util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class UltimateDeepStorageHelper {
    private static final Set<LivingEntity> HOLDERS = Collections.newSetFromMap(new WeakHashMap<>());

    private UltimateDeepStorageHelper() {}

    public static boolean hasDeepStorage(LivingEntity entity) {
        return HOLDERS.contains(entity);
    }

    public static void setDeepStorage(LivingEntity entity, boolean has) {
        if (has) HOLDERS.add(entity);
        else HOLDERS.remove(entity);
    }
}
