package com.chad.tensurahud.client.hud.anim;

import com.chad.tensurahud.client.hud.model.HudModel;

/**
 * All HUD motion state, advanced from a {@link HudModel} snapshot, plus the
 * preset-change flash trigger.
 */
public final class HudAnimations {

    public static final HudAnimations INSTANCE = new HudAnimations();

    public static final long PRESET_FLASH_MS = 450;

    public final DrainAnimator hp = new DrainAnimator();
    public final DrainAnimator shp = new DrainAnimator();
    public final DrainAnimator magicule = new DrainAnimator();
    public final DrainAnimator aura = new DrainAnimator();

    private double pulsePhase;
    private float pulse;
    private long lastMs;
    private boolean started;

    private int lastPreset = -1;
    /**
     * Half of Long.MIN_VALUE reads as long past, so there is no flash, yet millis -
     * presetChangedAt cannot overflow.
     */
    private long presetChangedAt = Long.MIN_VALUE / 2;

    public void update(HudModel m, double lowFrac) {
        long ms = m.millis;

        hp.update(m.hpFrac, ms);
        shp.update(m.shpFrac, ms);
        magicule.update(m.magiculeFrac, ms);
        aura.update(m.auraFrac, ms);

        // The first update uses dt 0. Later steps are clamped to 0.25 s, as in DrainAnimator.
        float dt = started ? Math.max(0f, Math.min(0.25f, (ms - lastMs) / 1000f)) : 0f;
        started = true;
        lastMs = ms;

        pulse = 0f;
        // The pulse runs only when a threshold is set, max HP is known, HP is above zero and the
        // HP fraction is below the threshold. At zero HP there is no pulse.
        if (lowFrac > 0 && m.maxHp > 0 && m.hp > 0 && m.hpFrac < lowFrac) {
            // Severity is 0 at the threshold and 1 at zero HP. For example, threshold 0.3 and
            // hpFrac 0.15 give 0.5, which pulses at 1.75 Hz with a peak of 0.675.
            float severity = 1f - (float) (m.hpFrac / lowFrac);
            pulsePhase = (pulsePhase + dt * (1.0 + 1.5 * severity)) % 1.0;
            // This raised cosine starts at 0, so the pulse fades in rather than popping on.
            float w = 0.5f - 0.5f * (float) Math.cos(2.0 * Math.PI * pulsePhase);
            pulse = w * (0.35f + 0.65f * severity);
        } else {
            pulsePhase = 0.0;
        }
    }

    /** Records the active preset; a change after the first one starts the flash. */
    public void notePreset(int preset, long nowMs) {
        if (lastPreset != -1 && preset != lastPreset) presetChangedAt = nowMs;
        lastPreset = preset;
    }

    /** Low-HP warning pulse, 0..1 (0 while healthy or without a threshold). */
    public float lowHpPulse() {
        return pulse;
    }

    /** Flash after a preset change, 0..1, linear decay. */
    public float presetFlash(long millis) {
        long age = millis - presetChangedAt;
        if (age < 0 || age >= PRESET_FLASH_MS) return 0f;
        return 1f - age / (float) PRESET_FLASH_MS;
    }

    /** Shared breathing/perfection wave, 0..600. */
    public static float wave(long millis) {
        // Wrapping every 600 s keeps the float small enough to hold millisecond precision.
        return (millis % 600_000L) / 1000f;
    }

    public void reset() {
        hp.reset();
        shp.reset();
        magicule.reset();
        aura.reset();
        started = false;
        // Clearing lastPreset means the next preset seen does not flash. presetChangedAt is left
        // alone, so a flash already running completes.
        lastPreset = -1;
    }
}
