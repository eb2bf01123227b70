/*
 * Thin client-side bridge to the Tensura Nightmare addon: each method forwards one entity or skill
 * to an addon helper and returns its answer unchanged. HUD code can then query deep storage,
 * effective skill icons, spiritrons and Nihility without touching addon classes. No state is kept,
 * and the private constructor blocks instances.
 */
package com.chad.tensurahud.client.compat.trnightmare;

import com.github.hvnbael.trnightmare.client.SkillIconEffective;
import com.github.hvnbael.trnightmare.main.ultimates.azathoth.NihilityHelper;
import com.github.hvnbael.trnightmare.util.SpiritronHelper;
import com.github.hvnbael.trnightmare.util.UltimateDeepStorageHelper;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Client-side calls into the Tensura Nightmare addon. */
public final class TrnClientCompat {

    /**
     * Fixed Nihility ceiling kept here rather than asked of the addon, unlike the spiritron cap,
     * which maxSpiritrons reads per entity.
     */
    public static final double NIHILITY_MAX = 100000;

    private TrnClientCompat() {}

    public static boolean hasDeepStorage(LivingEntity entity) {
        return UltimateDeepStorageHelper.hasDeepStorage(entity);
    }

    public static ResourceLocation effectiveIcon(ManasSkill skill) {
        return SkillIconEffective.forSkill(skill);
    }

    /** Whether the entity holds spiritrons. */
    public static boolean hasSpiritrons(LivingEntity entity) {
        return SpiritronHelper.hasSpiritrons(entity);
    }

    /** Current spiritron count. */
    public static int currentSpiritrons(LivingEntity entity) {
        return SpiritronHelper.currentSpiritrons(entity);
    }

    /** Spiritron cap. */
    public static double maxSpiritrons(LivingEntity entity) {
        return SpiritronHelper.maxSpiritrons(entity);
    }

    /** Whether the entity has the Nihility resource. */
    public static boolean hasNihility(LivingEntity entity) {
        return NihilityHelper.hasNihility(entity);
    }

    /** Current Nihility. */
    public static double nihility(LivingEntity entity) {
        return NihilityHelper.get(entity);
    }
}
