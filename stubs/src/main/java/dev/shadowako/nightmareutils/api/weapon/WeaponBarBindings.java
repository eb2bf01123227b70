// Stand-in for Nightmare Utils' WeaponBarBindings: the weapon-bar skill bindings each player has made.
package dev.shadowako.nightmareutils.api.weapon;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class WeaponBarBindings {
    private static final Map<Player, List<ResourceLocation>> BINDINGS = new WeakHashMap<>();

    private WeaponBarBindings() {}

    public static Resolved resolve(Player player) {
        List<ResourceLocation> skills = BINDINGS.getOrDefault(player, List.of());
        return () -> !skills.isEmpty();
    }

    /** The skills bound to the player's weapon bar (empty clears them). */
    public static void bind(Player player, List<ResourceLocation> skills) {
        BINDINGS.put(player, List.copyOf(skills));
    }

    public interface Resolved {
        /** Whether any binding resolves to a skill. */
        boolean any();
    }
}
