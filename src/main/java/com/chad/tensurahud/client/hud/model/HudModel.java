package com.chad.tensurahud.client.hud.model;

/**
 * One frame of HUD data. The sampler (or the preview) sets the raw values, then finish() derives
 * the 0..1 fractions the bars draw from.
 */
public final class HudModel {
    /** Read before the first sample and after logout: everything empty, nothing visible. */
    public static final HudModel EMPTY = new HudModel().finish();

    public long millis;

    public double hp, maxHp, absorption;
    public float hpFrac, absorptionFrac;
    public double shp, maxShp;
    public float shpFrac;
    public double magicule, maxMagicule, aura, maxAura;
    public float magiculeFrac, auraFrac;
    public double ep, maxEp;

    public int food;
    public float saturation;
    public int armor;
    public int air, maxAir;
    public int xpLevel;
    public float xpProgress;
    public boolean showXp;
    public boolean hasJumpMeter;
    public float jumpScale;

    /** The race's registry id, null without one. */
    public String raceId;
    /** Race ability cooldown as Tensura stores it; dodge cooldown in ticks. */
    public int raceCooldown, dodgeCooldown;
    public boolean dodgeEnabled;
    public boolean evoReady;
    /** StatusFlags bits. */
    public int status;

    public boolean hasMount;
    public double mountHp, mountMaxHp, mountShp;

    public boolean creative, canHurt, hardcore;
    public double barrier, severance;

    public boolean hasSpiritron;
    public double spiritron, maxSpiritron;
    public float spiritronFrac;
    public boolean hasNihility;
    /** Set by the sampler straight from the reader, against TrnClientCompat.NIHILITY_MAX. */
    public float nihilityFrac;

    public boolean bloodfiend;
    public int blood, maxBlood, bloodGeneration;
    public float bloodFrac;

    /** Derives the fractions; a missing (zero) maximum gives an empty bar. Returns this. */
    public HudModel finish() {
        hpFrac = frac(hp, maxHp);
        // Absorption is measured against max health, as its ring wraps the health shell.
        absorptionFrac = frac(absorption, maxHp);
        shpFrac = frac(shp, maxShp);
        magiculeFrac = frac(magicule, maxMagicule);
        auraFrac = frac(aura, maxAura);
        spiritronFrac = frac(spiritron, maxSpiritron);
        bloodFrac = frac(blood, maxBlood);
        return this;
    }

    static float frac(double value, double max) {
        return max > 0 ? (float) Math.clamp(value / max, 0.0, 1.0) : 0f;
    }
}
