// Stand-in for ManasCore's skill-activation packet (client to server): a skill key went down.
package io.github.manasmods.manascore.skill.network;

import dev.architectury.networking.LocalServer;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestSkillActivationPacket(ResourceLocation skillId, int keyNumber, int mode) implements CustomPacketPayload {
    static {
        // The server side: the sender's learned instance of the skill runs the press/release.
        LocalServer.register(RequestSkillActivationPacket.class, (packet, player) ->
                SkillAPI.getSkillsFrom(player).getSkill(packet.skillId()).ifPresent(instance ->
                        instance.getSkill().onPressed(instance, player, packet.keyNumber(), packet.mode())));
    }

    public static final Type<RequestSkillActivationPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("manascore", "request_skill_activation"));

    @Override
    public Type<RequestSkillActivationPacket> type() {
        return TYPE;
    }
}
