// Stand-in for Minecraft's Holder: a reference to a value, bare or registered under an id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    default String getRegisteredName() {
        return "[unregistered]";
    }

    record Direct<T>(T value) implements Holder<T> {
    }

    record Reference<T>(ResourceLocation id, T value) implements Holder<T> {
        @Override
        public String getRegisteredName() {
            return id.toString();
        }
    }
}
