package com.chad.tensurahud;

/**
 * The 11-slot / 9-preset layout of Tensura's {@code hotbar_slots}. Pure data and math, shared by
 * server and client code so the mapping stays the same on both sides.
 *
 * <p>Slot indices 3-5 are reserved and never shown on the bar; the bar shows indices 0-2 and 6-10.</p>
 */
public final class SlotLayout {
    /** The visible bar width. */
    public static final int UI_SLOTS = 8;
    /** Slots stored per preset. */
    public static final int PRESET_SIZE = 11;
    /**
     * Nine presets, each holding PRESET_SIZE slots.
     */
    public static final int PRESETS = 9;
    /**
     * UI slots 0-2 take TENSURA_DEFAULT_KEYS; UI slots from here up to UI_SLOTS take
     * NEW_SLOT_DEFAULT_KEYS.
     */
    public static final int TENSURA_SLOTS = 3;

    /** The reserved slot range that is not on the bar. */
    public static final int RESERVED_FIRST = 3;
    public static final int RESERVED_LAST = 5;

    /** UI slot -> slot index; the reserved indices 3-5 are skipped. */
    public static final int[] UI_TO_INDEX = {0, 1, 2, 6, 7, 8, 9, 10};

    /** Slot index -> UI slot (-1 = not on the bar). */
    private static final int[] INDEX_TO_UI = {0, 1, 2, -1, -1, -1, 3, 4, 5, 6, 7};

    public static final String[] NEW_SLOT_DEFAULT_KEYS = {"key.mouse.4", "key.keyboard.grave.accent", "key.keyboard.u", "key.keyboard.f6", "key.keyboard.f9"};
    public static final String[] TENSURA_DEFAULT_KEYS = {"key.keyboard.z", "key.keyboard.x", "key.keyboard.c"};

    private SlotLayout() {
    }

    public static int uiToIndex(int uiSlot) {
        // Out-of-range UI slots give -1 instead of throwing.
        return uiSlot < 0 || uiSlot >= UI_SLOTS ? -1 : UI_TO_INDEX[uiSlot];
    }

    public static int indexToUi(int slotIndex) {
        return slotIndex < 0 || slotIndex >= PRESET_SIZE ? -1 : INDEX_TO_UI[slotIndex];
    }

    public static boolean isReserved(int slotIndex) {
        return slotIndex >= RESERVED_FIRST && slotIndex <= RESERVED_LAST;
    }

    public static boolean isValidIndex(int slotIndex) {
        return slotIndex >= 0 && slotIndex < PRESET_SIZE;
    }

    /** A valid index that, when {@code excludeReserved} is set, is also not reserved. */
    public static boolean isWritableIndex(int slotIndex, boolean excludeReserved) {
        return isValidIndex(slotIndex) && (!excludeReserved || !isReserved(slotIndex));
    }

    public static boolean isBarIndex(int slotIndex) {
        // False for reserved indices and for anything outside 0-10.
        return indexToUi(slotIndex) >= 0;
    }

    public static boolean isNewIndex(int slotIndex) {
        // Indices 6-10, the five slots after the reserved range.
        return slotIndex > RESERVED_LAST && slotIndex < PRESET_SIZE;
    }

    public static boolean isValidPreset(int preset) {
        return preset >= 0 && preset < PRESETS;
    }

    /** The default key name for a UI slot, or {@code null} outside the bar. */
    public static String defaultKeyName(int uiSlot) {
        if (uiSlot >= 0 && uiSlot < TENSURA_SLOTS) {
            return TENSURA_DEFAULT_KEYS[uiSlot];
        }
        // UI slots 3-7 map to NEW_SLOT_DEFAULT_KEYS[uiSlot - 3]; the bound 11 - 3 = 8 equals
        // UI_SLOTS. For example, UI slot 5 gives entry 2.
        return uiSlot >= TENSURA_SLOTS && uiSlot < PRESET_SIZE - RESERVED_FIRST ? NEW_SLOT_DEFAULT_KEYS[uiSlot - TENSURA_SLOTS] : null;
    }
}
