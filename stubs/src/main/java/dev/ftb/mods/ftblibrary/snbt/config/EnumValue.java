// Stand-in for FTB Library's enum config value, written as the lower-case constant name.
package dev.ftb.mods.ftblibrary.snbt.config;

import java.util.Locale;

public class EnumValue<T extends Enum<T>> extends BaseValue<T> {
    EnumValue(String key, T defaultValue) { super(key, defaultValue); }

    @Override String write() { return "\"" + get().name().toLowerCase(Locale.ROOT) + "\""; }

    @Override
    void read(String text) {
        set(Enum.valueOf(getDefaultValue().getDeclaringClass(), SNBTConfig.unquote(text).toUpperCase(Locale.ROOT)));
    }
}
