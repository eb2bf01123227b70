package com.chad.tensurahud.client.compat.nightmareutils;

import dev.shadowako.nightmareutils.api.weapon.WeaponBarBindings;

import net.minecraft.world.entity.player.Player;

/** Nightmare Utils client-side reads. */
public final class NuClientCompat {

    private NuClientCompat() {}

    /** Whether any weapon-bar deep-slot binding resolves for the player. */
    public static boolean weaponDeepSlotsActive(Player player) {
        // True when at least one binding resolves; resolved again on every call.
        return WeaponBarBindings.resolve(player).any();
    }
}
