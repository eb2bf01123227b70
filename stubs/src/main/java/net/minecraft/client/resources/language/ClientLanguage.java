// Stand-in for Minecraft's ClientLanguage: translations merged from lang/<code>.json of every namespace and pack.
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientLanguage extends Language {
    private static final Logger LOG = LoggerFactory.getLogger(ClientLanguage.class);
    private final Map<String, String> storage;
    private final boolean defaultRightToLeft;

    private ClientLanguage(Map<String, String> storage, boolean defaultRightToLeft) {
        this.storage = storage;
        this.defaultRightToLeft = defaultRightToLeft;
    }

    /** Later codes and higher packs override earlier ones. */
    public static ClientLanguage loadFrom(ResourceManager manager, List<String> codes, boolean defaultRightToLeft) {
        Map<String, String> storage = new HashMap<>();
        for (String code : codes) {
            for (String namespace : manager.getNamespaces()) {
                ResourceLocation file = ResourceLocation.fromNamespaceAndPath(namespace, "lang/" + code + ".json");
                for (Resource resource : manager.getResourceStack(file)) {
                    try (Reader reader = resource.openAsReader()) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            // Each value is stored as written, whereas Minecraft's loader first
                            // rewrites %d and %f placeholders to %s, so here such a translation
                            // fails in TranslatableContents and shows unformatted.
                            storage.put(e.getKey(), e.getValue().getAsString());
                        }
                    } catch (IOException | RuntimeException e) {
                        LOG.warn("Skipped language file {} in {}: {}", file, resource.sourcePackId(), e.toString());
                    }
                }
            }
        }
        return new ClientLanguage(Map.copyOf(storage), defaultRightToLeft);
    }

    @Override
    public String getOrDefault(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }
}
