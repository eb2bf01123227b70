// Stand-in for NeoForge's IClientMobEffectExtensions: per-effect client hooks; an effect without registered extensions uses the defaults.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public interface IClientMobEffectExtensions {
    IClientMobEffectExtensions DEFAULT = new IClientMobEffectExtensions() {
    };

    /** Extensions registered per effect (the run may register some); see {@link #register}. */
    Map<MobEffect, IClientMobEffectExtensions> REGISTERED = new ConcurrentHashMap<>();

    static IClientMobEffectExtensions of(MobEffectInstance instance) {
        return REGISTERED.getOrDefault(instance.getEffect().value(), DEFAULT);
    }

    /** Whether the effect is listed in the inventory and the HUD; shown unless an extension says otherwise. */
    default boolean isVisibleInGui(MobEffectInstance instance) {
        return true;
    }
}
