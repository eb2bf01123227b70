// Stand-in for FTB Library's double config value: set values are clamped to its range.
package dev.ftb.mods.ftblibrary.snbt.config;

public class DoubleValue extends BaseValue<Double> {
    private final double min;
    private final double max;

    DoubleValue(String key, double defaultValue, double min, double max) {
        super(key, defaultValue);
        this.min = min;
        this.max = max;
    }

    @Override public void set(Double value) { super.set(Math.clamp(value, min, max)); }

    @Override String write() { return get() + "d"; }

    @Override void read(String text) { set(Double.parseDouble(text.endsWith("d") ? text.substring(0, text.length() - 1) : text)); }
}
