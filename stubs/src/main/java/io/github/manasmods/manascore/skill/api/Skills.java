// Stand-in for ManasCore's skill storage: the skills an entity has learned.
package io.github.manasmods.manascore.skill.api;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Skills {
    Collection<ManasSkillInstance> getLearnedSkills();

    Optional<ManasSkillInstance> getSkill(ResourceLocation skillId);

    default Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        return getSkill(skill.getRegistryName());
    }

    /** Learns the skill (or returns the instance already learned). */
    ManasSkillInstance learnSkill(ManasSkill skill);
}
