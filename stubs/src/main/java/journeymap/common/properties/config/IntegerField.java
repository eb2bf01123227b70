// Stand-in for JourneyMap's IntegerField: a value kept within [min, max].
package journeymap.common.properties.config;

public class IntegerField extends ConfigField<Integer> {
    private final int minValue;
    private final int maxValue;

    public IntegerField(String key, int defaultValue, int minValue, int maxValue) {
        super(key, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override public IntegerField set(Integer value) { super.set(Math.clamp(value, minValue, maxValue)); return this; }

    public int getMinValue() { return minValue; }

    public int getMaxValue() { return maxValue; }

    @Override public void parse(String text) { set(Integer.parseInt(text.strip())); }
}
