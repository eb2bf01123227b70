// Stand-in for FML's ModConfig: one registered config file; load()/reload() read it with night-config, correct it, save it and post the config event.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.annotation.Nullable;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;

public class ModConfig {
    public enum Type {
        COMMON,
        CLIENT,
        SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    @Nullable
    private LoadedConfig loaded;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    /** Null until load() has run. */
    @Nullable
    public IConfigSpec.ILoadedConfig getLoadedConfig() {
        return loaded;
    }

    /** Loads the file from the run's config folder; see {@link #load(Path)}. */
    public void load() {
        load(FMLPaths.CONFIGDIR.get());
    }

    /**
     * Loads (or creates) configDir/fileName, corrects it against the spec, saves it when anything
     * was missing or wrong, hands it to the spec and posts ModConfigEvent.Loading on the mod bus.
     */
    public void load(Path configDir) {
        Path path = configDir.resolve(fileName);
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create the folder of " + path, e);
        }
        CommentedFileConfig file = CommentedFileConfig.builder(path, TomlFormat.instance())
                .sync()
                .preserveInsertionOrder()
                .onFileNotFound(FileNotFoundAction.CREATE_EMPTY)
                .build();
        file.load();
        loaded = new LoadedConfig(file, path, this);
        correctAndAccept(file);
        container.getEventBus().post(new ModConfigEvent.Loading(this));
    }

    /** Re-reads the file after it changed on disk, corrects and saves it if needed, and posts ModConfigEvent.Reloading. */
    public void reload() {
        if (loaded == null) {
            throw new IllegalStateException("Config " + fileName + " was never loaded");
        }
        loaded.file().load();
        correctAndAccept(loaded.file());
        container.getEventBus().post(new ModConfigEvent.Reloading(this));
    }

    private void correctAndAccept(CommentedFileConfig file) {
        if (!spec.isCorrect(file)) {
            spec.correct(file);
            file.save();
        }
        spec.acceptConfig(loaded);
    }

    @Override
    public String toString() {
        return "ModConfig[" + fileName + ", " + type + "]";
    }
}
