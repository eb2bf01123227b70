// Stand-in for TR Nightmare's SkillIconEffective: the icon a skill shows, with the addon's replacements.
package com.github.hvnbael.trnightmare.client;

import java.util.HashMap;
import java.util.Map;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.resources.ResourceLocation;

public final class SkillIconEffective {
    private static final Map<ResourceLocation, ResourceLocation> OVERRIDES = new HashMap<>();

    private SkillIconEffective() {}

    public static ResourceLocation forSkill(ManasSkill skill) {
        return OVERRIDES.getOrDefault(skill.getRegistryName(), skill.getSkillIcon());
    }
}
