// Stand-in for ManasCore's ManasSkill: a registered skill type with its id, name, icon, modes, cooldowns
// and mastery cap; pressing it on the server starts the mode's cooldown and flips toggleable skills.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkill {
    private final ResourceLocation id;
    private int modes = 1;
    private int cooldownTicks;
    private int maxMastery = 100;
    private boolean toggleable;

    public ManasSkill(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getRegistryName() { return id; }

    /** "<namespace>.skill.<path>", e.g. tensura.skill.water_blade. */
    public MutableComponent getName() {
        return Component.translatable(id.getNamespace() + ".skill." + id.getPath());
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/skill/" + id.getPath() + ".png");
    }

    public int getModes() { return modes; }

    /** With a single mode the mode is the skill itself. */
    public Component getModeName(int mode) {
        return modes <= 1 ? getName()
                : Component.translatable(id.getNamespace() + ".skill.mode." + id.getPath() + "." + mode);
    }

    /** Ticks of cooldown a use of this mode starts. */
    public int getCooldown(int mode) { return cooldownTicks; }

    public int getMaxMastery() { return maxMastery; }

    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) { return toggleable; }

    public ManasSkillInstance createDefaultInstance() {
        return new ManasSkillInstance(this);
    }

    /** Server side of a skill key press: refused while the mode cools down. Returns whether it was used. */
    public boolean onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (instance.onCooldown(mode)) return false;
        if (canBeToggled(instance, entity)) instance.setToggled(!instance.isToggled());
        instance.setCooldown(mode, getCooldown(mode));
        return true;
    }

    public void onRelease(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {}

    // Setup, used by whoever registers the skill (the host).
    public ManasSkill modes(int modes) { this.modes = Math.max(1, modes); return this; }
    public ManasSkill cooldown(int ticks) { this.cooldownTicks = Math.max(0, ticks); return this; }

    @Override
    public String toString() { return id.toString(); }
}
