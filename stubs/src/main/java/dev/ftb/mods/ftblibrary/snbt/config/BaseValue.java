// Stand-in for FTB Library's config value base: a named value with a default, kept in its SNBTConfig.
package dev.ftb.mods.ftblibrary.snbt.config;

public abstract class BaseValue<T> {
    private final String key;
    private final T defaultValue;
    private T value;

    protected BaseValue(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public T get() { return value; }

    public void set(T value) { this.value = value; }

    public T getDefaultValue() { return defaultValue; }

    public String getKey() { return key; }

    /** The value as written in the config file. */
    abstract String write();

    /** Sets the value from its written form; a form that does not parse throws. */
    abstract void read(String text);

    @Override
    public String toString() { return key + "=" + value; }
}
