// Stand-in for Minecraft's MobEffectInstance: an active effect with amplifier and remaining ticks
// (-1 lasts forever); ordered the way the effect icons are.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    public String getDescriptionId() {
        return effect.value().getDescriptionId();
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        if (isInfiniteDuration()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    // Ambient effects after the others, then longer ones later, then by colour, so the order is stable.
    @Override
    public int compareTo(MobEffectInstance o) {
        if (ambient != o.ambient) return ambient ? 1 : -1;
        long mine = isInfiniteDuration() ? Long.MAX_VALUE : duration;
        long theirs = o.isInfiniteDuration() ? Long.MAX_VALUE : o.duration;
        if (mine != theirs) return Long.compare(mine, theirs);
        return Integer.compare(effect.value().getColor(), o.effect.value().getColor());
    }

    @Override
    public String toString() {
        return getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + (isInfiniteDuration() ? "infinite" : duration);
    }
}
