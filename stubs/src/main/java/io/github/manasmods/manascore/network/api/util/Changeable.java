// Stand-in for ManasCore's Changeable: a value a listener may replace, remembering whether it did.
package io.github.manasmods.manascore.network.api.util;

import java.util.Objects;

public final class Changeable<T> {
    private final T original;
    private T value;

    private Changeable(T value) {
        this.original = value;
        this.value = value;
    }

    public static <T> Changeable<T> of(T value) {
        return new Changeable<>(value);
    }

    public T get() { return value; }

    public void set(T value) { this.value = value; }

    public boolean isChanged() { return !Objects.equals(original, value); }

    @Override
    public String toString() { return String.valueOf(value); }
}
