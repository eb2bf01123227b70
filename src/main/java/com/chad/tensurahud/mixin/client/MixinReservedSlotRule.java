package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.skills.SkillSlotsCommon;

import io.github.manasmods.tensura.network.c2s.RequestAbilityModeChangePacket;
import io.github.manasmods.tensura.network.c2s.RequestAbilityPresetChangePacket;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.IAbility;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Common (it runs where Tensura handles the client's requests, the server): the reserved-slot rule of
 * {@link SkillSlotsCommon} on a preset load and on a slot write. Each injector names its own target class's
 * method, so it applies to that one of the two targets.
 */
@Mixin(value = {RequestAbilityPresetChangePacket.class, RequestAbilityModeChangePacket.class}, remap = false)
public abstract class MixinReservedSlotRule {

    @Inject(method = "handle(Lio/github/manasmods/tensura/network/c2s/RequestAbilityPresetChangePacket;"
            + "Lnet/minecraft/world/entity/player/Player;)V", at = @At("TAIL"))
    private static void tensuraHud$presetLoaded(RequestAbilityPresetChangePacket packet, Player player, CallbackInfo callback) {
        IAbility ability = TensuraStorages.getAbilityFrom(player);
        SkillSlotsCommon.onPresetLoaded(ability, ability.getActivePreset());
    }

    @Inject(method = "handle(Lio/github/manasmods/tensura/network/c2s/RequestAbilityModeChangePacket;"
            + "Lnet/minecraft/world/entity/player/Player;)V", at = @At("HEAD"), cancellable = true)
    private static void tensuraHud$slotWrite(RequestAbilityModeChangePacket packet, Player player, CallbackInfo callback) {
        if (!SkillSlotsCommon.isWritable(packet.slot())) callback.cancel();
    }
}
