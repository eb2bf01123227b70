// Stand-in for FTB Library's string-list config value (kept as an unmodifiable copy).
package dev.ftb.mods.ftblibrary.snbt.config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class StringListValue extends BaseValue<List<String>> {
    StringListValue(String key, List<String> defaultValue) { super(key, List.copyOf(defaultValue)); }

    @Override public void set(List<String> value) { super.set(List.copyOf(value)); }

    @Override
    String write() {
        return get().stream().map(s -> "\"" + s.replace("\"", "\\\"") + "\"").collect(Collectors.joining(", ", "[", "]"));
    }

    @Override
    void read(String text) {
        String body = text.strip();
        if (!body.startsWith("[") || !body.endsWith("]")) throw new IllegalArgumentException("not a list: " + text);
        List<String> values = new ArrayList<>();
        for (String part : body.substring(1, body.length() - 1).split(",")) {
            if (!part.isBlank()) values.add(SNBTConfig.unquote(part.strip()));
        }
        set(values);
    }
}
