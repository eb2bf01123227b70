package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.HudSpace;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.LerpingBossEvent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Hands the boss overlay's bars to {@link HudSpace}, so the HUD's neighbours keep clear of them. */
@Mixin(value = BossHealthOverlay.class, remap = false)
public abstract class MixinBossHealthOverlay implements HudSpace.BossBars {
    @Shadow
    @Final
    Map<UUID, LerpingBossEvent> events;

    @Override
    public Collection<LerpingBossEvent> tensura_hud$bossEvents() {
        return events.values();
    }
}
