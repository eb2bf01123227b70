// Stand-in for ManasCore's ManasSkillInstance: one entity's copy of a skill, with per-mode cooldowns,
// mastery (negative while still being learned) and the toggle state.
package io.github.manasmods.manascore.skill.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private final Map<Integer, Integer> cooldowns = new HashMap<>();
    private int mastery;
    private boolean toggled;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() { return skill; }

    public ResourceLocation getSkillId() { return skill.getRegistryName(); }

    public MutableComponent getDisplayName() { return skill.getName(); }

    public int getMastery() { return mastery; }

    public int getMaxMastery() { return skill.getMaxMastery(); }

    /** Remaining cooldown of a mode, in ticks. */
    public int getCooldown(int mode) { return cooldowns.getOrDefault(mode, 0); }

    public void setCooldown(int mode, int ticks) {
        if (ticks > 0) cooldowns.put(mode, ticks);
        else cooldowns.remove(mode);
    }

    public boolean onCooldown(int mode) { return getCooldown(mode) > 0; }

    public boolean isToggled() { return toggled; }

    public void setToggled(boolean toggled) { this.toggled = toggled; }

    public boolean canBeToggled(LivingEntity entity) { return skill.canBeToggled(this, entity); }

    /** One tick of cooldown off every mode. */
    public void tickCooldowns() {
        cooldowns.replaceAll((mode, ticks) -> ticks - 1);
        cooldowns.values().removeIf(ticks -> ticks <= 0);
    }

    @Override
    public String toString() { return skill + "{mastery=" + mastery + ", cooldowns=" + cooldowns + ", toggled=" + toggled + "}"; }
}
