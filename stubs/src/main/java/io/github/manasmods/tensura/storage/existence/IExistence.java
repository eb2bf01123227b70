// Stand-in for Tensura's per-entity existence data: magicule, aura, EP (their sum), spiritual health,
// race, the race-ability cooldown (seconds) and dodge cooldown (ticks), both counted down by the LocalServer
// tick, the barrier, the severance and whether the race can evolve.
// Current values are kept within their maxima, so a maximum is set before its current value.
package io.github.manasmods.tensura.storage.existence;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public interface IExistence {
    double getMagicule();
    double getMaxMagicule();
    void setMagicule(double magicule);
    void setMaxMagicule(double maxMagicule);

    double getAura();
    double getMaxAura();
    void setAura(double aura);
    void setMaxAura(double maxAura);

    /** Existence points: the magicule and aura held together. */
    default double getEP() { return getMagicule() + getAura(); }
    default double getMaxEP() { return getMaxMagicule() + getMaxAura(); }

    double getSpiritualHealth();
    double getMaxSpiritualHealth();
    void setSpiritualHealth(double spiritualHealth);
    void setMaxSpiritualHealth(double maxSpiritualHealth);

    @Nullable
    ResourceLocation getRace();
    void setRace(@Nullable ResourceLocation race);

    int getRaceAbilityCooldown();
    void setRaceAbilityCooldown(int seconds);

    int getDodgeCooldown();
    void setDodgeCooldown(int ticks);

    double getBarrier();
    void setBarrier(double barrier);

    double getSeverance();
    void setSeverance(double severance);

    boolean isEvolutionReady();
    void setEvolutionReady(boolean ready);

    /** Status bits (seals and the like) the server sends with the existence data. */
    int getStatusFlags();
    void setStatusFlags(int flags);
}
