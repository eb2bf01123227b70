/*
 * Builds the per-frame HUD model from two sources at different rates. sampleTick, run per tick,
 * reads Tensura's existence storage and the optional addon readers into a fresh model and swaps it
 * in as the shared tick snapshot. sample, run per frame, copies that snapshot into a new model,
 * overlays the player's vanilla values, and calls finish to derive the bar fractions from both.
 * tickStale lets callers notice when ticks have stopped and call sampleTick again. reset drops the
 * snapshot and the spiritron failure flag, so the next session starts stale and retries the
 * reader.
 */
package com.chad.tensurahud.client.hud.model;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.compat.moreskills.MoreSkillsCompat;
import com.chad.tensurahud.client.compat.trnightmare.TrnClientCompat;
import com.chad.tensurahud.compat.Mods;

import io.github.manasmods.tensura.client.TensuraKeybinds;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.existence.IExistence;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Fills the HUD model. Tensura's storage and the addon readers are read once per tick; the
 * player's vanilla values are read every frame, on top of the last tick's values.
 */
public final class HudModelSampler {
    /** Tick data older than this is read again by the frame, e.g. while ticks stop in a paused game. */
    private static final long STALE_MS = 100;

    /**
     * Replaced whole at the end of sampleTick rather than filled in place, so sample always copies
     * one complete tick.
     */
    private static HudModel tick = new HudModel();
    /**
     * Long.MIN_VALUE means no tick yet; tickStale tests it directly because nowMs - Long.MIN_VALUE
     * overflows to a negative number, which would never exceed STALE_MS.
     */
    private static long tickedAt = Long.MIN_VALUE;
    /** Set on the first failure and kept until logout, so Tensura's own spiritron element stays up. */
    private static boolean spiritronFailed;

    private HudModelSampler() {}

    /**
     * Ticked at 1000 ms: at 1100 it is still fresh (100 is not over 100), at 1101 it is stale.
     */
    public static boolean tickStale(long nowMs) {
        return tickedAt == Long.MIN_VALUE || nowMs - tickedAt > STALE_MS;
    }

    public static void sampleTick(Player player) {
        // A fresh model means anything not read below, such as addon values when the addon is
        // absent, stays zero or false.
        HudModel t = new HudModel();
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        t.shp = existence.getSpiritualHealth();
        t.maxShp = existence.getMaxSpiritualHealth();
        t.magicule = existence.getMagicule();
        t.maxMagicule = existence.getMaxMagicule();
        t.aura = existence.getAura();
        t.maxAura = existence.getMaxAura();
        t.ep = existence.getEP();
        t.maxEp = existence.getMaxEP();
        ResourceLocation race = existence.getRace();
        t.raceId = race == null ? null : race.toString();
        t.raceCooldown = existence.getRaceAbilityCooldown();
        t.dodgeCooldown = existence.getDodgeCooldown();
        // Without a dodge key the player cannot dodge, so the dodge socket goes.
        t.dodgeEnabled = !TensuraKeybinds.DODGE.isUnbound();
        t.status = existence.getStatusFlags();
        t.barrier = existence.getBarrier();
        t.severance = existence.getSeverance();
        t.evoReady = existence.isEvolutionReady();
        // Only the mount's spiritual health comes from the tick; its health is read per frame in
        // sample.
        if (player.getVehicle() instanceof LivingEntity mount) {
            t.mountShp = TensuraStorages.getExistenceFrom(mount).getSpiritualHealth();
        }
        if (Mods.trnightmare()) {
            spiritron(t, player);
            t.hasNihility = TrnClientCompat.hasNihility(player);
            // frac clamps the reading to 0..1 against the addon's maximum; finish does not
            // recompute this fraction, so it is set here.
            if (t.hasNihility) t.nihilityFrac = HudModel.frac(TrnClientCompat.nihility(player), TrnClientCompat.NIHILITY_MAX);
        }
        if (Mods.tensuraMoreSkills()) {
            t.bloodfiend = MoreSkillsCompat.isBloodfiend();
            t.blood = MoreSkillsCompat.blood();
            t.maxBlood = MoreSkillsCompat.maxBlood();
            t.bloodGeneration = MoreSkillsCompat.generation();
        }
        tick = t;
        tickedAt = Util.getMillis();
    }

    /** A failing reader hides the spiritron row instead of breaking the HUD. */
    private static void spiritron(HudModel t, Player player) {
        // After a failure the reader is never called again this session, and hasSpiritron stays
        // false.
        if (spiritronFailed) return;
        try {
            if (TrnClientCompat.hasSpiritrons(player)) {
                t.spiritron = TrnClientCompat.currentSpiritrons(player);
                t.maxSpiritron = TrnClientCompat.maxSpiritrons(player);
                t.hasSpiritron = true;
            }
        } catch (RuntimeException | LinkageError e) {
            spiritronFailed = true;
            // Clears values a partly completed read may already have written.
            t.spiritron = t.maxSpiritron = 0;
            TensuraInterface.LOG.warn("TR Nightmare spiritron reader failed; its own spiritron display stays on", e);
        }
    }

    /** The frame's model; without a player it is empty but for the time. */
    public static HudModel sample(Minecraft mc, @Nullable LocalPlayer player) {
        HudModel m = new HudModel();
        m.millis = Util.getMillis();
        // Without a player only the time is set; finish turns every zero maximum into an empty
        // bar.
        if (player == null) return m.finish();
        // Tick values go in first; the vanilla values below come from this frame, and finish then
        // derives fractions from both.
        copyTick(tick, m);
        m.hp = player.getHealth();
        m.maxHp = player.getMaxHealth();
        m.absorption = player.getAbsorptionAmount();
        m.food = player.getFoodData().getFoodLevel();
        m.saturation = player.getFoodData().getSaturationLevel();
        m.armor = player.getArmorValue();
        m.air = player.getAirSupply();
        m.maxAir = player.getMaxAirSupply();
        m.xpLevel = player.experienceLevel;
        m.xpProgress = player.experienceProgress;
        m.showXp = mc.gameMode.hasExperience();
        m.canHurt = mc.gameMode.canHurtPlayer();
        m.creative = player.isCreative();
        m.hardcore = mc.level.getLevelData().isHardcore();
        m.hasJumpMeter = player.jumpableVehicle() != null;
        m.jumpScale = player.getJumpRidingScale();
        if (player.getVehicle() instanceof LivingEntity mount) {
            m.hasMount = true;
            m.mountHp = mount.getHealth();
            m.mountMaxHp = mount.getMaxHealth();
        }
        return m.finish();
    }

    /**
     * Copies only raw tick-read fields; derived fractions are recomputed by finish, except
     * nihilityFrac, which finish does not derive. A field added to sampleTick needs a line here or
     * frames never see it.
     */
    private static void copyTick(HudModel t, HudModel m) {
        m.shp = t.shp;
        m.maxShp = t.maxShp;
        m.magicule = t.magicule;
        m.maxMagicule = t.maxMagicule;
        m.aura = t.aura;
        m.maxAura = t.maxAura;
        m.ep = t.ep;
        m.maxEp = t.maxEp;
        m.raceId = t.raceId;
        m.raceCooldown = t.raceCooldown;
        m.dodgeCooldown = t.dodgeCooldown;
        m.dodgeEnabled = t.dodgeEnabled;
        m.status = t.status;
        m.barrier = t.barrier;
        m.severance = t.severance;
        m.evoReady = t.evoReady;
        m.mountShp = t.mountShp;
        m.hasSpiritron = t.hasSpiritron;
        m.spiritron = t.spiritron;
        m.maxSpiritron = t.maxSpiritron;
        m.hasNihility = t.hasNihility;
        m.nihilityFrac = t.nihilityFrac;
        m.bloodfiend = t.bloodfiend;
        m.blood = t.blood;
        m.maxBlood = t.maxBlood;
        m.bloodGeneration = t.bloodGeneration;
    }

    /** The last tick's magicule and aura, which the skill slots check costs against. */
    public static double tickMagicule() {
        // From the tick snapshot, so it can lag the frame values by up to a tick.
        return tick.magicule;
    }

    public static double tickAura() {
        return tick.aura;
    }

    public static boolean spiritronReaderFailed() {
        return spiritronFailed;
    }

    public static void reset() {
        tick = new HudModel();
        tickedAt = Long.MIN_VALUE;
        spiritronFailed = false;
    }
}
