// Stand-in for tensura_rebalanced's AppraisalClient, which the HUD reaches through reflection: the resistance and
// nullification lines the mod adds to the analysis of a looked-at entity, from the values its sync delivered for that
// entity (set by the stand-in client's input lines). Loads only in a run with tensura_rebalanced.
package com.chad.tensurarebalanced.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import standin.ModLoader;

public final class AppraisalClient {
    static {
        ModLoader.require("tensura_rebalanced");
    }

    /** Per entity, a damage kind to its resistance in percent; 100 is a nullification. */
    private static final Map<LivingEntity, Map<String, Integer>> DEFENCES = new WeakHashMap<>();

    private AppraisalClient() {}

    /** What the mod's sync sets for an entity: 0 removes the kind. */
    public static void set(LivingEntity entity, String kind, int percent) {
        Map<String, Integer> kinds = DEFENCES.computeIfAbsent(entity, e -> new LinkedHashMap<>());
        if (percent <= 0) kinds.remove(kind);
        else kinds.put(kind, Math.min(percent, 100));
    }

    public static List<Component> lines(LivingEntity entity) {
        List<Component> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> e : DEFENCES.getOrDefault(entity, Map.of()).entrySet()) {
            String kind = e.getKey().substring(0, 1).toUpperCase(Locale.ROOT) + e.getKey().substring(1);
            lines.add(Component.literal(e.getValue() == 100 ? kind + " nullification" : kind + " resistance: " + e.getValue() + "%"));
        }
        return lines;
    }
}
