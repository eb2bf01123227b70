// Stand-in for Tensura's mode-change packet (client to server): moves the mode of a slot of the active
// preset one step forward or back, wrapping within the skill's modes.
package io.github.manasmods.tensura.network.c2s;

import dev.architectury.networking.LocalServer;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public record RequestAbilityModeChangePacket(int slot, boolean reverse) implements CustomPacketPayload {
    public static final Type<RequestAbilityModeChangePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tensura", "request_ability_mode_change"));

    static {
        LocalServer.register(RequestAbilityModeChangePacket.class, RequestAbilityModeChangePacket::handle);
    }

    /** The server side: the sender's slot of the active preset moves one mode. */
    static void handle(RequestAbilityModeChangePacket packet, Player player) {
        IAbility ability = TensuraStorages.getAbilityFrom(player);
        if (packet.slot() < 0 || packet.slot() >= ability.getAbilitySlots().size()) return;
        AbilitySlot target = ability.getAbilitySlots().get(packet.slot());
        target.setMode(target.getMode() + (packet.reverse() ? -1 : 1));
    }

    public static RequestAbilityModeChangePacket changeModePacket(int slot, boolean reverse) {
        return new RequestAbilityModeChangePacket(slot, reverse);
    }

    @Override
    public Type<RequestAbilityModeChangePacket> type() {
        return TYPE;
    }
}
