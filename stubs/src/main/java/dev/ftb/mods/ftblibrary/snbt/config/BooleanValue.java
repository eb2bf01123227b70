// Stand-in for FTB Library's boolean config value.
package dev.ftb.mods.ftblibrary.snbt.config;

public class BooleanValue extends BaseValue<Boolean> {
    BooleanValue(String key, boolean defaultValue) { super(key, defaultValue); }

    @Override String write() { return String.valueOf(get()); }

    @Override void read(String text) { set(Boolean.parseBoolean(text)); }
}
