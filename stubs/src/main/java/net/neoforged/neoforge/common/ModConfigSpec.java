// Stand-in for NeoForge's ModConfigSpec: a typed schema of TOML values (sections, comments, ranges, enums, list validators) read and written through night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private final Set<List<String>> valuePaths = new HashSet<>();
    @Nullable
    private ILoadedConfig loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
        for (ConfigValue<?> v : values) {
            v.spec = this;
            valuePaths.add(v.path);
        }
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    @Override
    public void acceptConfig(@Nullable ILoadedConfig config) {
        this.loaded = config;
        afterReload();
    }

    /** Drops every cached value, so the next get() reads the (possibly rewritten) data. */
    public void afterReload() {
        for (ConfigValue<?> v : values) v.cached = null;
    }

    /** Writes the loaded data back to its file. */
    public void save() {
        requireLoaded().save();
    }

    @Override
    public boolean isCorrect(UnmodifiableCommentedConfig config) {
        return fix(CommentedConfig.copy(config)) == 0;
    }

    @Override
    public void correct(CommentedConfig config) {
        fix(config);
    }

    /** Corrects the data in place and returns how many entries were added, replaced or removed. */
    private int fix(CommentedConfig config) {
        int changes = removeUnknown(config, List.of());
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            if (!v.test(raw)) {
                config.set(v.path, raw == null ? v.defaultStored() : v.correct(raw));
                changes++;
            }
            String comment = v.fullComment();
            if (comment != null) config.setComment(v.path, comment);
        }
        sectionComments.forEach((path, comment) -> {
            if (config.contains(path)) config.setComment(path, commentText(comment));
        });
        return changes;
    }

    /** Removes entries the schema does not know (and values sitting where a section belongs). */
    private int removeUnknown(Config config, List<String> prefix) {
        int removed = 0;
        Map<String, Object> entries = new LinkedHashMap<>();
        for (Config.Entry e : config.entrySet()) entries.put(e.getKey(), e.getRawValue());
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            List<String> path = append(prefix, key);
            if (valuePaths.contains(path)) continue;
            if (value instanceof Config sub && isSection(path)) {
                removed += removeUnknown(sub, path);
            } else {
                config.remove(List.of(key));
                removed++;
            }
        }
        return removed;
    }

    private boolean isSection(List<String> path) {
        for (List<String> p : valuePaths) {
            if (p.size() > path.size() && p.subList(0, path.size()).equals(path)) return true;
        }
        return false;
    }

    private ILoadedConfig requireLoaded() {
        if (loaded == null) throw new IllegalStateException("Cannot use a config value before its config is loaded");
        return loaded;
    }

    private static List<String> append(List<String> prefix, String key) {
        List<String> out = new ArrayList<>(prefix);
        out.add(key);
        return List.copyOf(out);
    }

    /** night-config writes "#" + line; the leading space keeps the file readable. */
    private static String commentText(String text) {
        return Arrays.stream(text.split("\n", -1)).map(l -> " " + l).collect(Collectors.joining("\n"));
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    /** Collects values in definition order; a comment/translation applies to the next define or push. */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private final Set<List<String>> defined = new HashSet<>();
        @Nullable
        private String pendingComment;
        @Nullable
        private String pendingTranslation;

        public Builder() {
        }

        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder translation(String key) {
            pendingTranslation = key;
            return this;
        }

        public Builder push(String path) {
            current.addAll(split(path));
            if (pendingComment != null) sectionComments.put(List.copyOf(current), pendingComment);
            pendingComment = null;
            pendingTranslation = null;
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalArgumentException("pop() without a matching push()");
            current.removeLast();
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(fullPath(path), defaultValue));
        }

        /**
         * The newElementSupplier argument is ignored here. NeoForge keeps it so its config screen
         * can create the entries a user adds to the list.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ListValue<T>(fullPath(path), defaultValue, elementValidator));
        }

        public ModConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Missing pop() for " + String.join(".", current));
            return new ModConfigSpec(values, sectionComments);
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(current);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (!defined.add(value.path)) {
                throw new IllegalArgumentException("Config value " + String.join(".", value.path) + " defined twice");
            }
            value.comment = pendingComment;
            value.translation = pendingTranslation;
            pendingComment = null;
            pendingTranslation = null;
            values.add(value);
            return value;
        }
    }

    /** One value of the schema; read and written through the spec's loaded file. */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final T defaultValue;
        @Nullable
        String comment;
        /**
         * Stored but never read in this stub, whereas NeoForge uses a value's translation key to
         * label it on its config screen.
         */
        @Nullable
        String translation;
        ModConfigSpec spec;
        @Nullable
        T cached;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = Objects.requireNonNull(defaultValue, "default");
        }

        /** The stored value; throws IllegalStateException before the config is loaded. */
        @Override
        public T get() {
            if (spec == null) throw new IllegalStateException("Config value " + path + " is not part of a built spec");
            T value = cached;
            if (value == null) {
                Object raw = spec.requireLoaded().config().get(path);
                // Data edited behind the spec's back (not yet corrected) reads as the default.
                value = test(raw) ? convert(raw) : defaultValue;
                cached = value;
            }
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            if (spec == null) throw new IllegalStateException("Config value " + path + " is not part of a built spec");
            spec.requireLoaded().config().set(path, stored(value));
            cached = null;
        }

        public void save() {
            spec.save();
        }

        /** Whether the raw data is a valid stored form of this value. */
        boolean test(@Nullable Object raw) {
            return raw != null && defaultValue.getClass().isInstance(raw);
        }

        /** The stored form to write in place of an invalid (non-null) raw value. */
        Object correct(Object raw) {
            return defaultStored();
        }

        Object defaultStored() {
            return stored(defaultValue);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        Object stored(T value) {
            return value;
        }

        /** Extra comment lines describing the accepted values, or null. */
        @Nullable
        String constraint() {
            return null;
        }

        @Nullable
        String fullComment() {
            String extra = constraint();
            String text = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            return text == null ? null : commentText(text);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean test(@Nullable Object raw) {
            // TOML integers may come back as Long; any in-range whole number is accepted.
            return (raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max;
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof Number n && !Double.isNaN(n.doubleValue())) {
                return (int) Math.max(min, Math.min(max, Math.round(n.doubleValue())));
            }
            return defaultStored();
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        @Override
        String constraint() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean test(@Nullable Object raw) {
            // A whole number written for a decimal value is corrected (rewritten as a double).
            return (raw instanceof Double || raw instanceof Float)
                    && ((Number) raw).doubleValue() >= min && ((Number) raw).doubleValue() <= max;
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof Number n && !Double.isNaN(n.doubleValue())) {
                return Math.max(min, Math.min(max, n.doubleValue()));
            }
            return defaultStored();
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }

        @Override
        String constraint() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue) {
            super(path, defaultValue);
            this.type = defaultValue.getDeclaringClass();
        }

        @Nullable
        private T byName(Object raw) {
            if (type.isInstance(raw)) return type.cast(raw);
            if (raw instanceof String s) {
                for (T constant : type.getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(s)) return constant;
                }
            }
            return null;
        }

        @Override
        boolean test(@Nullable Object raw) {
            T constant = byName(raw);
            // Stored as the exact constant name; other spellings are rewritten.
            return constant != null && constant.name().equals(raw instanceof String s ? s : null);
        }

        @Override
        Object correct(Object raw) {
            T constant = byName(raw);
            return constant != null ? constant.name() : defaultStored();
        }

        @Override
        T convert(Object raw) {
            return byName(raw);
        }

        @Override
        Object stored(T value) {
            return value.name();
        }

        @Override
        String constraint() {
            return "Allowed Values: " + Arrays.stream(type.getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "));
        }
    }

    /** A list whose elements must each pass the validator; invalid elements are dropped on correction. */
    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;

        ListValue(List<String> path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            super(path, List.copyOf(defaultValue));
            this.elementValidator = elementValidator;
        }

        @Override
        boolean test(@Nullable Object raw) {
            return raw instanceof List<?> list && list.stream().allMatch(elementValidator);
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof List<?> list) {
                return new ArrayList<>(list.stream().filter(elementValidator).toList());
            }
            return defaultStored();
        }

        @Override
        @SuppressWarnings("unchecked")
        List<? extends T> convert(Object raw) {
            return Collections.unmodifiableList(new ArrayList<>((List<T>) raw));
        }

        @Override
        Object stored(List<? extends T> value) {
            return new ArrayList<>(value);
        }
    }
}
