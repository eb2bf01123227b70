// Stand-in for FML's ModFileInfo: one discovered mod file and the mods it declares.
package net.neoforged.fml.loading.moddiscovery;

import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public class ModFileInfo {
    private final List<IModInfo> mods;

    public ModFileInfo(IModInfo... mods) {
        this.mods = List.of(mods);
    }

    public List<IModInfo> getMods() {
        return mods;
    }

    @Override
    public String toString() {
        return "ModFileInfo" + mods;
    }
}
