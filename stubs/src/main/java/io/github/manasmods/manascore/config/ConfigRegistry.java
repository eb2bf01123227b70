// Stand-in for ManasCore's ConfigRegistry: one live instance per config class (public fields hold the values).
package io.github.manasmods.manascore.config;

import java.util.HashMap;
import java.util.Map;

public final class ConfigRegistry {
    private static final Map<Class<?>, Object> CONFIGS = new HashMap<>();

    private ConfigRegistry() {}

    public static <T> T getConfig(Class<T> type) {
        return type.cast(CONFIGS.computeIfAbsent(type, ConfigRegistry::create));
    }

    private static Object create(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Config class needs a no-arg constructor: " + type.getName(), e);
        }
    }
}
