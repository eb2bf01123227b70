// Stand-in for FTB Library's int config value: set values are clamped to its range.
package dev.ftb.mods.ftblibrary.snbt.config;

public class IntValue extends BaseValue<Integer> {
    private final int min;
    private final int max;

    IntValue(String key, int defaultValue, int min, int max) {
        super(key, defaultValue);
        this.min = min;
        this.max = max;
    }

    @Override public void set(Integer value) { super.set(Math.clamp(value, min, max)); }

    @Override String write() { return String.valueOf(get()); }

    @Override void read(String text) { set(Integer.parseInt(text)); }
}
