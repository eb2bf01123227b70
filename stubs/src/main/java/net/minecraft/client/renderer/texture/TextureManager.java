// Stand-in for Minecraft's TextureManager: textures by id; registered ones, or images loaded from resources on first use.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureManager implements ResourceManagerReloadListener, AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(TextureManager.class);

    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final Set<ResourceLocation> reported = new HashSet<>();
    private ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** Reads the resource-backed textures again (a resource reload); dynamic ones keep their pixels. */
    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        this.resourceManager = manager;
        reported.clear();
        byPath.forEach((path, texture) -> {
            if (texture instanceof SimpleTexture) {
                texture.releaseId();
                load(path, texture);
            }
        });
    }

    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) {
            old.releaseId();
            old.close();
        }
        load(path, texture);
    }

    /**
     * A failed read leaves the texture empty and is logged once per path until a reload or
     * release; Minecraft instead maps the path to its missing texture, and there only I/O failures
     * are caught while others crash.
     */
    private void load(ResourceLocation path, AbstractTexture texture) {
        try {
            texture.load(resourceManager);
        } catch (Exception e) {
            // A texture that cannot be read stays empty: it draws nothing.
            if (reported.add(path)) LOGGER.warn("Failed to load texture: {} ({})", path, e.toString());
        }
    }

    public AbstractTexture getTexture(ResourceLocation path) {
        AbstractTexture texture = byPath.get(path);
        if (texture == null) {
            texture = new SimpleTexture(path);
            register(path, texture);
        }
        return texture;
    }

    public void release(ResourceLocation path) {
        AbstractTexture texture = byPath.remove(path);
        if (texture != null) {
            texture.releaseId();
            texture.close();
        }
        reported.remove(path);
    }

    @Override
    public void close() {
        byPath.values().forEach(t -> {
            t.releaseId();
            t.close();
        });
        byPath.clear();
    }
}
