// Stand-in for Minecraft's OptionInstance: one option value with its caption, allowed values and change callback.
package net.minecraft.client;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final Component caption;
    private final TooltipSupplier<T> tooltip;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final T initialValue;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
                          ValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.tooltip = tooltip;
        this.toString = toString;
        this.values = values;
        this.initialValue = initialValue;
        this.onValueUpdate = onValueUpdate;
        this.value = initialValue;
    }

    public static <T> TooltipSupplier<T> noTooltip() {
        return value -> null;
    }

    public T get() {
        return value;
    }

    /** Stores the value (the initial one when it is not allowed) and reports a change. */
    public void set(T newValue) {
        // A value outside the set falls back to the initial value silently here; the game also
        // logs an error for it.
        T checked = values.validateValue(newValue).orElse(initialValue);
        if (!Objects.equals(value, checked)) {
            value = checked;
            onValueUpdate.accept(checked);
        }
    }

    public Component caption() {
        return caption;
    }

    public Component toString(T v) {
        return toString.toString(caption, v);
    }

    @Nullable
    public Tooltip tooltip(T v) {
        return tooltip.apply(v);
    }

    public AbstractWidget createButton(Options options, int x, int y, int width) {
        return createButton(options, x, y, width, v -> {});
    }

    public AbstractWidget createButton(Options options, int x, int y, int width, Consumer<T> onValueChanged) {
        return values.createButton(this, x, y, width, onValueChanged);
    }

    public interface TooltipSupplier<T> {
        @Nullable
        Tooltip apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface ValueSet<T> {
        AbstractWidget createButton(OptionInstance<T> option, int x, int y, int width, Consumer<T> onValueChanged);

        Optional<T> validateValue(T value);
    }

    public interface CycleableValueSet<T> extends ValueSet<T> {
        List<T> values();

        @Override
        default AbstractWidget createButton(OptionInstance<T> option, int x, int y, int width, Consumer<T> onValueChanged) {
            return new CycleButton<>(x, y, width, 20, option.caption(), values(), option.get(), option::toString,
                    option::tooltip, (button, v) -> {
                        // After a cycle button changes the value the game also saves the options
                        // file; this stub only sets the value and calls the callback.
                        option.set(v);
                        onValueChanged.accept(v);
                    });
        }
    }

    public record Enum<T>(List<T> values, Codec<T> codec) implements CycleableValueSet<T> {
        @Override
        public Optional<T> validateValue(T value) {
            return values.contains(value) ? Optional.of(value) : Optional.empty();
        }
    }

    /** Values from 0 to 1 (chat sizes); no screen of the stand-in shows them as a slider. */
    public enum UnitDouble implements ValueSet<Double> {
        INSTANCE;

        @Override
        public Optional<Double> validateValue(Double value) {
            return value >= 0 && value <= 1 ? Optional.of(value) : Optional.empty();
        }

        @Override
        public AbstractWidget createButton(OptionInstance<Double> option, int x, int y, int width, Consumer<Double> onValueChanged) {
            // The game returns a slider button for these values; this stub throws instead.
            throw new UnsupportedOperationException("the stand-in has no slider widget");
        }
    }
}
