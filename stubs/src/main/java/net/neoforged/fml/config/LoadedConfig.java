// Stand-in for FML's loaded config: the night-config file behind one ModConfig.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;

record LoadedConfig(CommentedFileConfig file, Path path, ModConfig modConfig) implements IConfigSpec.ILoadedConfig {
    @Override
    public CommentedConfig config() {
        return file;
    }

    @Override
    public void save() {
        file.save();
    }
}
