// Stand-in for ManasCore's skill-release packet (client to server): a skill key came up.
package io.github.manasmods.manascore.skill.network;

import dev.architectury.networking.LocalServer;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestSkillReleasePacket(ResourceLocation skillId, int keyNumber, int mode) implements CustomPacketPayload {
    static {
        // The server side: the sender's learned instance of the skill runs the press/release.
        LocalServer.register(RequestSkillReleasePacket.class, (packet, player) ->
                SkillAPI.getSkillsFrom(player).getSkill(packet.skillId()).ifPresent(instance ->
                        instance.getSkill().onRelease(instance, player, packet.keyNumber(), packet.mode())));
    }

    public static final Type<RequestSkillReleasePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("manascore", "request_skill_release"));

    @Override
    public Type<RequestSkillReleasePacket> type() {
        return TYPE;
    }
}
