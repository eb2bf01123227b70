// Stand-in for JourneyMap's BooleanField.
package journeymap.common.properties.config;

public class BooleanField extends ConfigField<Boolean> {
    public BooleanField(String key, boolean defaultValue) { super(key, defaultValue); }

    @Override public void parse(String text) { set(Boolean.parseBoolean(text.strip())); }
}
