// Stand-in for JourneyMap's FloatField: a value kept within [min, max].
package journeymap.common.properties.config;

public class FloatField extends ConfigField<Float> {
    private final float minValue;
    private final float maxValue;

    public FloatField(String key, float defaultValue, float minValue, float maxValue) {
        super(key, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override public FloatField set(Float value) { super.set(Math.clamp(value, minValue, maxValue)); return this; }

    @Override public void parse(String text) { set(Float.parseFloat(text.strip())); }
}
