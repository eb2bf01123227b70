// Stand-in for Minecraft's Language: the current key-to-text table. Until the client injects one, it is
// built from every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.util.List;
import java.util.Optional;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.util.FormattedCharSequence;

public abstract class Language {
    private static volatile Language instance;

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = ClientLanguage.loadFrom(new ReloadableResourceManager(PackType.CLIENT_RESOURCES), List.of("en_us"), false);
                }
                current = instance;
            }
        }
        return current;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public abstract String getOrDefault(String key, String fallback);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    /** The text as styled code points, left to right (no bidi reordering here). */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return sink -> text.visit((style, piece) -> FormattedCharSequence.forward(piece, style).accept(sink)
                ? Optional.empty() : FormattedText.STOP_ITERATION, Style.EMPTY).isEmpty();
    }
}
