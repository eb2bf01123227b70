// Stand-in for Minecraft's FontManager: font sets by id from assets/<ns>/font/<id>.json (ttf, space, reference), else the default AWT face.
package net.minecraft.client.gui.font;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FontManager implements ResourceManagerReloadListener, AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(FontManager.class);

    private final TextureManager textureManager;
    private final Map<ResourceLocation, FontSet> fontSets = new HashMap<>();
    private final Map<ResourceLocation, java.awt.Font> ttfFiles = new HashMap<>();
    private ResourceManager resources;

    public FontManager(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    public Font createFont() {
        return new Font(this::getFontSetCached, false);
    }

    /** Drops every loaded set and loads the sets {@code resourceManager} defines. */
    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        // The reload runs at once inside this call, while the game's manager prepares its fonts in
        // a background step before applying them.
        this.resources = resourceManager;
        fontSets.values().forEach(FontSet::close);
        fontSets.clear();
        ttfFiles.clear();
        // As in the game, every font definition is loaded here; an id without one gets a set on first use.
        for (ResourceLocation file : resourceManager.listResources("font", file -> file.getPath().endsWith(".json")).keySet()) {
            ResourceLocation id = file.withPath(path -> path.substring(5, path.length() - 5));
            fontSets.put(id, load(id));
        }
    }

    private FontSet getFontSetCached(ResourceLocation id) {
        // An id with no definition gets a set built from the default face here, while the game's
        // manager gives such an id its missing-glyph set.
        return fontSets.computeIfAbsent(id, this::load);
    }

    private FontSet load(ResourceLocation id) {
        FontSet set = new FontSet(textureManager, id);
        set.reload(providers(id, 0));
        return set;
    }

    private List<Object> providers(ResourceLocation id, int depth) {
        List<Object> out = new ArrayList<>();
        JsonObject definition = depth > 8 ? null : read(id);
        if (definition == null || !definition.has("providers")) {
            out.add(FontSet.defaultFace());
            return out;
        }
        for (JsonElement element : definition.getAsJsonArray("providers")) {
            try {
                JsonObject provider = element.getAsJsonObject();
                switch (provider.get("type").getAsString()) {
                    case "reference" -> out.addAll(providers(location(provider.get("id").getAsString()), depth + 1));
                    case "ttf" -> out.add(ttf(provider));
                    case "space" -> {
                        Map<Integer, Float> advances = new HashMap<>();
                        for (var entry : provider.getAsJsonObject("advances").entrySet()) {
                            advances.put(entry.getKey().codePointAt(0), entry.getValue().getAsFloat());
                        }
                        out.add(advances);
                    }
                    // Bitmap and unihex sheets are not drawn here; their characters come from the faces that follow.
                    default -> {}
                }
            } catch (RuntimeException e) {
                LOGGER.warn("Skipping a font provider of {}: {}", id, e.toString());
            }
        }
        return out;
    }

    private FontSet.Face ttf(JsonObject provider) {
        ResourceLocation file = location(provider.get("file").getAsString());
        // Only size, shift and skip are read here; the oversample value that the game reads from a
        // ttf provider is ignored.
        float size = provider.has("size") ? provider.get("size").getAsFloat() : 11f;
        float shiftX = 0f, shiftY = 0f;
        if (provider.has("shift")) {
            JsonArray shift = provider.getAsJsonArray("shift");
            shiftX = shift.get(0).getAsFloat();
            shiftY = shift.get(1).getAsFloat();
        }
        StringBuilder skip = new StringBuilder();
        if (provider.has("skip")) {
            JsonElement s = provider.get("skip");
            if (s.isJsonArray()) s.getAsJsonArray().forEach(e -> skip.append(e.getAsString()));
            else skip.append(s.getAsString());
        }
        java.awt.Font base = ttfFiles.computeIfAbsent(file, this::loadTtf);
        return base == null ? FontSet.defaultFace() : new FontSet.Face(base.deriveFont(size), shiftX, shiftY, skip.toString(), false);
    }

    private java.awt.Font loadTtf(ResourceLocation file) {
        ResourceManager rm = resources();
        if (rm == null) return null;
        // Font files live under font/ in their namespace.
        try (InputStream in = rm.open(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), "font/" + file.getPath()))) {
            return java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in);
        } catch (Exception e) {
            LOGGER.warn("Couldn't load truetype font {}: {}", file, e.toString());
            return null;
        }
    }

    private JsonObject read(ResourceLocation id) {
        ResourceManager rm = resources();
        if (rm == null) return null;
        ResourceLocation json = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "font/" + id.getPath() + ".json");
        try (InputStream in = rm.open(json)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception missingOrBroken) {
            return null;
        }
    }

    private ResourceManager resources() {
        if (resources != null) return resources;
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? null : mc.getResourceManager();
    }

    private static ResourceLocation location(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? ResourceLocation.withDefaultNamespace(id)
                : ResourceLocation.fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public void close() {
        fontSets.values().forEach(FontSet::close);
        fontSets.clear();
    }
}
