// Stand-in for FML's LoadingModList: the mod files found before any mod is constructed; the run publishes it.
package net.neoforged.fml.loading;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

public class LoadingModList {
    private static volatile LoadingModList instance;

    private final List<ModFileInfo> files;

    private LoadingModList(Collection<ModFileInfo> files) {
        this.files = List.copyOf(files);
    }

    /** Null until the loader has published the discovered files. */
    @Nullable
    public static LoadingModList get() {
        return instance;
    }

    /** Publishes the files the run says are installed (replacing any earlier list); null clears it. */
    public static LoadingModList of(@Nullable Collection<ModFileInfo> files) {
        instance = files == null ? null : new LoadingModList(files);
        return instance;
    }

    /** The file declaring this mod id, or null when no such mod is installed. */
    @Nullable
    public ModFileInfo getModFileById(String modId) {
        for (ModFileInfo file : files) {
            for (IModInfo mod : file.getMods()) {
                if (mod.getModId().equals(modId)) return file;
            }
        }
        return null;
    }
}
