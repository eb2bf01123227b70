// Stand-in for JourneyMap's ConfigField: one named property with a default value.
package journeymap.common.properties.config;

public abstract class ConfigField<T> {
    private final String key;
    private final T defaultValue;
    private T value;

    protected ConfigField(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public T get() { return value; }

    public ConfigField<T> set(T value) {
        this.value = value;
        return this;
    }

    public T getDefaultValue() { return defaultValue; }

    public String getKey() { return key; }

    /** The written form, read back by parse. */
    public String write() { return String.valueOf(value); }

    public abstract void parse(String text);

    @Override
    public String toString() { return key + "=" + value; }
}
