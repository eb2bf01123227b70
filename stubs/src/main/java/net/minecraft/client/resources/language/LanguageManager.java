// Stand-in for Minecraft's LanguageManager: reloads the language (en_us) from the resource manager on each reload.
package net.minecraft.client.resources.language;

import java.util.List;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public class LanguageManager implements ResourceManagerReloadListener {
    private String selected = "en_us";

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // en_us is loaded under the selected code so missing keys still read in English.
        List<String> codes = selected.equals("en_us") ? List.of("en_us") : List.of("en_us", selected);
        Language.inject(ClientLanguage.loadFrom(manager, codes, false));
    }
}
