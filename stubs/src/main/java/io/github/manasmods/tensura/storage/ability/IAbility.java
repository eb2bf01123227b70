// Stand-in for Tensura's ability storage: 9 presets of 11 slots, the active preset, preset names and the
// slot the stock wheel/number-key input has selected.
package io.github.manasmods.tensura.storage.ability;

import java.util.List;

import javax.annotation.Nullable;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public interface IAbility {
    int PRESETS = 9;
    int SLOTS = 11;

    /** The active preset's slots (index = storage index 0-10). */
    List<AbilitySlot> getAbilitySlots();

    List<AbilitySlot> getAbilitySlots(int preset);

    int getActivePreset();

    void setActivePreset(int preset);

    default int getPresetCount() { return PRESETS; }

    /** The preset's custom name, or null when it has none. */
    @Nullable
    String getPresetName(int preset);

    void setPresetName(int preset, @Nullable String name);

    /** Puts the skill (null empties the slot) with its mode into a preset's slot. */
    default void setSlot(int preset, int index, @Nullable ManasSkill skill, int mode) {
        AbilitySlot slot = getAbilitySlots(preset).get(index);
        slot.setSkill(skill);
        slot.setMode(mode);
    }

    int getSelectedSlot();

    void setSelectedSlot(int index);
}
