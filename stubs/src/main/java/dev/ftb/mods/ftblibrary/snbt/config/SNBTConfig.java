// Stand-in for FTB Library's SNBTConfig: a named set of config values, written to and read from a
// "<name>.snbt" file as one "key: value" line per value.
package dev.ftb.mods.ftblibrary.snbt.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class SNBTConfig {
    private final String name;
    private final List<BaseValue<?>> values = new ArrayList<>();

    private SNBTConfig(String name) {
        this.name = name;
    }

    public static SNBTConfig create(String name) {
        return new SNBTConfig(name);
    }

    public String getName() { return name; }

    public BooleanValue addBoolean(String key, boolean def) { return add(new BooleanValue(key, def)); }

    public IntValue addInt(String key, int def, int min, int max) { return add(new IntValue(key, def, min, max)); }

    public DoubleValue addDouble(String key, double def, double min, double max) { return add(new DoubleValue(key, def, min, max)); }

    public <E extends Enum<E>> EnumValue<E> addEnum(String key, E def) { return add(new EnumValue<>(key, def)); }

    public StringListValue addStringList(String key, List<String> def) { return add(new StringListValue(key, def)); }

    private <V extends BaseValue<?>> V add(V value) {
        values.add(value);
        return value;
    }

    public void save(Path file) {
        StringBuilder out = new StringBuilder("{\n");
        for (BaseValue<?> value : values) out.append('\t').append(value.getKey()).append(": ").append(value.write()).append('\n');
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.append("}\n"));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot save " + file, e);
        }
    }

    /** Reads the values the file holds; unknown keys and values that do not parse keep what they had. */
    public void load(Path file) {
        if (!Files.isRegularFile(file)) return;
        try {
            for (String line : Files.readAllLines(file)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).strip();
                for (BaseValue<?> value : values) {
                    if (!value.getKey().equals(key)) continue;
                    try {
                        value.read(line.substring(colon + 1).strip());
                    } catch (RuntimeException ignored) {
                        // a hand-broken value keeps the current one, as FTB Library does with bad entries
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot load " + file, e);
        }
    }

    static String unquote(String text) {
        String s = text.strip();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1).replace("\\\"", "\"") : s;
    }
}
