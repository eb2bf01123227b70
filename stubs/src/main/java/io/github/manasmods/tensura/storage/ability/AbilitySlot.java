// Stand-in for Tensura's AbilitySlot: one slot of an ability preset, holding a skill (or nothing) and its mode.
package io.github.manasmods.tensura.storage.ability;

import javax.annotation.Nullable;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class AbilitySlot {
    @Nullable
    private ManasSkill skill;
    private int mode;

    @Nullable
    public ManasSkill getSkill() { return skill; }

    public int getMode() { return mode; }

    public void setSkill(@Nullable ManasSkill skill) {
        this.skill = skill;
        this.mode = 0;
    }

    /** Wrapped into the skill's modes; an empty slot stays at 0. */
    public void setMode(int mode) {
        this.mode = skill == null ? 0 : Math.floorMod(mode, skill.getModes());
    }

    @Override
    public String toString() { return skill == null ? "empty" : skill + "#" + mode; }
}
