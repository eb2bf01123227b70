/*
 * Reflectively finds a static lines(LivingEntity) method once, when the class loads. If that class
 * or method is missing, or if a call fails reflectively, lines() returns an empty list.
 */
package com.chad.tensurahud.client.hud.analysis;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/** Soft dependency on tensura_rebalanced's client analysis source. */
public final class AppraisalCompat {

    /**
     * Null means the source is unavailable, and every call then returns an empty list.
     */
    private static final Method LINES = find();

    private AppraisalCompat() {
    }

    private static Method find() {
        try {
            return Class.forName("com.chad.tensurarebalanced.client.AppraisalClient")
                    .getMethod("lines", LivingEntity.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    public static List<Component> lines(LivingEntity entity) {
        if (LINES == null) return List.of();
        try {
            // The receiver is null because the target method is static.
            return (List<Component>) LINES.invoke(null, entity);
        } catch (ReflectiveOperationException | LinkageError e) {
            return List.of();
        }
    }
}
