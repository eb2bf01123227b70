// Stand-in for Tensura's preset-change packet (client to server): makes another ability preset active.
package io.github.manasmods.tensura.network.c2s;

import dev.architectury.networking.LocalServer;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public record RequestAbilityPresetChangePacket(int preset) implements CustomPacketPayload {
    public static final Type<RequestAbilityPresetChangePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tensura", "request_ability_preset_change"));

    static {
        LocalServer.register(RequestAbilityPresetChangePacket.class, RequestAbilityPresetChangePacket::handle);
    }

    /** The server side: the sender's preset is loaded (made active). */
    static void handle(RequestAbilityPresetChangePacket packet, Player player) {
        IAbility ability = TensuraStorages.getAbilityFrom(player);
        if (packet.preset() >= 0 && packet.preset() < ability.getPresetCount()) ability.setActivePreset(packet.preset());
    }

    public static RequestAbilityPresetChangePacket changePresetPacket(int preset) {
        return new RequestAbilityPresetChangePacket(preset);
    }

    @Override
    public Type<RequestAbilityPresetChangePacket> type() {
        return TYPE;
    }
}
