// Stand-in for JourneyMap's EnumField, written as the constant name.
package journeymap.common.properties.config;

public class EnumField<E extends Enum<E>> extends ConfigField<E> {
    public EnumField(String key, E defaultValue) { super(key, defaultValue); }

    @Override public void parse(String text) { set(Enum.valueOf(getDefaultValue().getDeclaringClass(), text.strip())); }
}
