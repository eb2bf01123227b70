// Stand-in for FML's ModConfigs: every registered config, by file name, in registration order.
package net.neoforged.fml.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ModConfigs {
    private static final Map<String, ModConfig> FILE_MAP = new LinkedHashMap<>();

    private ModConfigs() {
    }

    public static synchronized void register(ModConfig config) {
        if (FILE_MAP.containsKey(config.getFileName())) {
            throw new IllegalStateException("Config file " + config.getFileName() + " is already registered");
        }
        FILE_MAP.put(config.getFileName(), config);
    }

    public static synchronized Map<String, ModConfig> getFileMap() {
        return Collections.unmodifiableMap(FILE_MAP);
    }

    /** All registered configs in registration order (the loader loads them in this order). */
    public static synchronized List<ModConfig> getConfigs() {
        return List.copyOf(FILE_MAP.values());
    }
}
