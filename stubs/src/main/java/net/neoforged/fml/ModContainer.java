// Stand-in for FML's ModContainer: one constructed mod, its mod bus, its registered configs and extension points.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo modInfo;
    private final IEventBus eventBus;
    private final Map<Class<?>, IExtensionPoint> extensions = new LinkedHashMap<>();

    public ModContainer(IModInfo modInfo, IEventBus eventBus) {
        this.modInfo = Objects.requireNonNull(modInfo, "modInfo");
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modInfo.getModId();
    }

    public IModInfo getModInfo() {
        return modInfo;
    }

    /** The mod bus the mod was constructed with; config events are posted here. */
    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Registers a config file; it is loaded from the config folder when the loader loads configs. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        ModConfigs.register(new ModConfig(type, spec, this, fileName));
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, Objects.requireNonNull(extension, "extension"));
    }

    /** What the mod registered for this extension point (e.g. the config screen factory). */
    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }

    @Override
    public String toString() {
        return "ModContainer[" + getModId() + "]";
    }
}
