// Stand-in for Tensura's existence storage: the plain values behind IExistence, current values kept within their maxima.
package io.github.manasmods.tensura.storage.existence;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class ExistenceStorage implements IExistence {
    private double magicule, maxMagicule, aura, maxAura, spiritualHealth, maxSpiritualHealth;
    private ResourceLocation race;
    private int raceAbilityCooldown, dodgeCooldown, statusFlags, ticks;
    private double barrier, severance;
    private boolean evolutionReady;

    @Override public double getMagicule() { return magicule; }
    @Override public double getMaxMagicule() { return maxMagicule; }
    @Override public void setMagicule(double magicule) { this.magicule = clamp(magicule, maxMagicule); }
    @Override public void setMaxMagicule(double max) { maxMagicule = Math.max(0, max); magicule = clamp(magicule, maxMagicule); }

    @Override public double getAura() { return aura; }
    @Override public double getMaxAura() { return maxAura; }
    @Override public void setAura(double aura) { this.aura = clamp(aura, maxAura); }
    @Override public void setMaxAura(double max) { maxAura = Math.max(0, max); aura = clamp(aura, maxAura); }

    @Override public double getSpiritualHealth() { return spiritualHealth; }
    @Override public double getMaxSpiritualHealth() { return maxSpiritualHealth; }
    @Override public void setSpiritualHealth(double shp) { spiritualHealth = clamp(shp, maxSpiritualHealth); }
    @Override public void setMaxSpiritualHealth(double max) { maxSpiritualHealth = Math.max(0, max); spiritualHealth = clamp(spiritualHealth, maxSpiritualHealth); }

    @Nullable @Override public ResourceLocation getRace() { return race; }
    @Override public void setRace(@Nullable ResourceLocation race) { this.race = race; }

    @Override public int getRaceAbilityCooldown() { return raceAbilityCooldown; }
    @Override public void setRaceAbilityCooldown(int seconds) { raceAbilityCooldown = Math.max(0, seconds); }
    @Override public int getDodgeCooldown() { return dodgeCooldown; }
    @Override public void setDodgeCooldown(int ticks) { dodgeCooldown = Math.max(0, ticks); }
    @Override public double getBarrier() { return barrier; }
    @Override public void setBarrier(double barrier) { this.barrier = Math.max(0, barrier); }
    @Override public double getSeverance() { return severance; }
    @Override public void setSeverance(double severance) { this.severance = Math.max(0, severance); }
    @Override public boolean isEvolutionReady() { return evolutionReady; }
    @Override public void setEvolutionReady(boolean ready) { evolutionReady = ready; }
    @Override public int getStatusFlags() { return statusFlags; }
    @Override public void setStatusFlags(int flags) { statusFlags = flags; }

    /** One server tick off the dodge cooldown; every 20th tick, one second off the race cooldown. */
    public void tick() {
        if (++ticks % 20 == 0 && raceAbilityCooldown > 0) raceAbilityCooldown--;
        if (dodgeCooldown > 0) dodgeCooldown--;
    }

    private static double clamp(double value, double max) {
        return Math.max(0, Math.min(value, max));
    }
}
