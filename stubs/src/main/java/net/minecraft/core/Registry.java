// Stand-in for Minecraft's Registry: values by id and ids by value, in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public static <V, T extends V> Holder.Reference<V> registerForHolder(Registry<V> registry, ResourceLocation id, T value) {
        // Only a repeated id is refused here; registering one value under a second id makes getKey
        // return the newer id, whereas Minecraft's registry rejects a duplicate value.
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id);
        Holder.Reference<V> holder = new Holder.Reference<>(id, value);
        registry.byId.put(id, holder);
        registry.byValue.put(value, holder);
        return holder;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registerForHolder(registry, id, value);
        return value;
    }

    @Nullable
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.id();
    }
}
