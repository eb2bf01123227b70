// Stand-in for Tensura's ability storage implementation: the preset grid behind IAbility.
package io.github.manasmods.tensura.storage.ability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class AbilityStorage implements IAbility {
    private final List<List<AbilitySlot>> presets = new ArrayList<>();
    private final String[] names = new String[PRESETS];
    private int activePreset;
    private int selectedSlot;

    public AbilityStorage() {
        for (int p = 0; p < PRESETS; p++) {
            List<AbilitySlot> slots = new ArrayList<>();
            for (int i = 0; i < SLOTS; i++) slots.add(new AbilitySlot());
            presets.add(Collections.unmodifiableList(slots));
        }
    }

    @Override public List<AbilitySlot> getAbilitySlots() { return presets.get(activePreset); }
    @Override public List<AbilitySlot> getAbilitySlots(int preset) { return presets.get(preset); }
    @Override public int getActivePreset() { return activePreset; }

    @Override
    public void setActivePreset(int preset) {
        if (preset < 0 || preset >= PRESETS) throw new IndexOutOfBoundsException("preset " + preset);
        activePreset = preset;
    }

    @Nullable @Override public String getPresetName(int preset) { return names[preset]; }
    @Override public void setPresetName(int preset, @Nullable String name) { names[preset] = name; }
    @Override public int getSelectedSlot() { return selectedSlot; }

    @Override
    public void setSelectedSlot(int index) {
        if (index < 0 || index >= SLOTS) throw new IndexOutOfBoundsException("slot " + index);
        selectedSlot = index;
    }

    @Override
    public String toString() { return "preset " + activePreset + " " + getAbilitySlots(); }
}
