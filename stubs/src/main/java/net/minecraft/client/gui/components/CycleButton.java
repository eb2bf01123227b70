// Stand-in for Minecraft's CycleButton: shows "caption: value" and steps through its values when pressed.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OptionInstance.TooltipSupplier<T> tooltipSupplier;
    private final OnValueChange<T> onValueChange;
    private int index;

    public CycleButton(int x, int y, int width, int height, Component name, List<T> values, T initialValue,
                       Function<T, Component> valueStringifier, OptionInstance.TooltipSupplier<T> tooltipSupplier,
                       OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = List.copyOf(values);
        this.valueStringifier = valueStringifier;
        this.tooltipSupplier = tooltipSupplier;
        this.onValueChange = onValueChange;
        setValue(initialValue);
    }

    @Override
    public void onPress() {
        // This always steps forward, unlike the game's button, which steps back while Shift is
        // held.
        index = Math.floorMod(index + 1, values.size());
        T next = values.get(index);
        updateValue(next);
        onValueChange.onValueChange(this, next);
    }

    /** Shows the value without reporting a change. */
    public void setValue(T value) {
        int i = values.indexOf(value);
        if (i >= 0) index = i;
        updateValue(value);
    }

    private void updateValue(T value) {
        setMessage(Component.empty().append(name).append(": ").append(valueStringifier.apply(value)));
        setTooltip(tooltipSupplier.apply(value));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }
}
