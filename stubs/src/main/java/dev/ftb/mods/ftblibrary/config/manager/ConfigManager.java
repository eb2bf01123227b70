// Stand-in for FTB Library's ConfigManager: the registered configs, loaded from and saved to
// "<config folder>/<name>.snbt".
package dev.ftb.mods.ftblibrary.config.manager;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import dev.ftb.mods.ftblibrary.snbt.config.SNBTConfig;

import net.neoforged.fml.loading.FMLPaths;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, SNBTConfig> configs = new LinkedHashMap<>();

    private ConfigManager() {}

    public static ConfigManager getInstance() { return INSTANCE; }

    /** Registers the config and loads what its file holds. */
    public SNBTConfig register(SNBTConfig config) {
        configs.put(config.getName(), config);
        config.load(file(config.getName()));
        return config;
    }

    public void save(String name) {
        SNBTConfig config = configs.get(name);
        if (config == null) throw new IllegalArgumentException("No config named " + name);
        config.save(file(name));
    }

    public static Path file(String name) {
        return FMLPaths.CONFIGDIR.get().resolve(name + ".snbt");
    }
}
