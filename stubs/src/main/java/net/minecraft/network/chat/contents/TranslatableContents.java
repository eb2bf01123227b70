// Stand-in for Minecraft's TranslatableContents: a translation key with arguments, resolved through
// the current Language (%s, %1$s and %% placeholders; an unknown key shows the key itself).
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.Nullable;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String key;
    @Nullable private final String fallback;
    private final Object[] args;
    // Parts are rebuilt whenever the language instance changes.
    @Nullable private Language decomposedWith;
    private List<FormattedText> parts = List.of();

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    private List<FormattedText> parts() {
        Language language = Language.getInstance();
        if (language != decomposedWith) {
            decomposedWith = language;
            String format = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
            try {
                parts = decompose(format);
            } catch (IllegalArgumentException e) {
                // A malformed translation shows as written.
                parts = List.of(FormattedText.of(format));
            }
        }
        return parts;
    }

    private List<FormattedText> decompose(String format) {
        List<FormattedText> out = new ArrayList<>();
        Matcher m = FORMAT.matcher(format);
        int next = 0;
        int at = 0;
        while (m.find()) {
            if (m.start() > at) out.add(FormattedText.of(format.substring(at, m.start())));
            at = m.end();
            String type = m.group(2);
            if (type.equals("%") && m.group(1) == null) {
                out.add(FormattedText.of("%"));
            } else if (type.equals("s")) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                out.add(arg(index));
            } else {
                throw new IllegalArgumentException("Unsupported format '" + m.group() + "' in " + key);
            }
        }
        if (at < format.length()) {
            if (format.indexOf('%', at) >= 0) throw new IllegalArgumentException("Stray % in " + key);
            out.add(FormattedText.of(format.substring(at)));
        }
        return out;
    }

    private FormattedText arg(int index) {
        if (index < 0 || index >= args.length) throw new IllegalArgumentException("No argument " + index + " for " + key);
        Object arg = args[index];
        // Any FormattedText argument is spliced in as it is; Minecraft's does this only for a
        // Component and turns every other object into its string text.
        return arg instanceof FormattedText text ? text : FormattedText.of(String.valueOf(arg));
    }

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : parts()) {
            Optional<T> r = part.visit(consumer);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        for (FormattedText part : parts()) {
            Optional<T> r = part.visit(consumer, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key)
                && java.util.Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        // Leaves the fallback out of the hash, unlike Minecraft's, which mixes it in, so contents
        // that differ only in fallback collide.
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        // Omits the fallback, which Minecraft's toString prints when it is set.
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
