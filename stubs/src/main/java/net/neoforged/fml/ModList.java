// Stand-in for FML's ModList: the mods of this run (the run chooses which optional mods are present).
package net.neoforged.fml;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.neoforged.neoforgespi.language.IModInfo;

public class ModList {
    private static volatile ModList instance;

    private final Map<String, IModInfo> mods = new LinkedHashMap<>();

    private ModList(Collection<? extends IModInfo> mods) {
        for (IModInfo mod : mods) this.mods.put(mod.getModId(), mod);
    }

    /** Null until the loader has published the list (early startup). */
    @Nullable
    public static ModList get() {
        return instance;
    }

    /** Publishes the run's mods (replacing any earlier list); null clears it. */
    public static ModList of(@Nullable Collection<? extends IModInfo> mods) {
        instance = mods == null ? null : new ModList(mods);
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public List<IModInfo> getMods() {
        return List.copyOf(mods.values());
    }

    public int size() {
        return mods.size();
    }
}
