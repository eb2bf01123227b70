package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.client.skills.KeyLabels;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyModifier;

/** Number, time and key-label formatters shared by every screen.
 *
 * <p>{@link #shortNum} abbreviates large magnitudes (2.10M / 1.2B / 3.4T);
 * {@link #chipNum} is the same rule for compact chips; {@link #exact}/{@link #exactPair}
 * print grouped exact digits. Key labels come from {@link KeyLabels} and are capped by
 * {@link TextStyles#miniSafe}. */
public final class Fmt {
    private Fmt() {}

    public static String shortNum(double v) {
        if (Double.isNaN(v)) return "?";
        if (Double.isInfinite(v)) return v > 0 ? "∞" : "-∞";
        // Negatives format their magnitude and prefix the sign.
        if (v < 0) return "-" + shortNum(-v);
        if (v < 10000) return group((long) Math.floor(v));
        String[] suffix = { "K", "M", "B", "T" };
        double[] scale = { 1_000, 1_000_000, 1_000_000_000, 1_000_000_000_000d };
        // The suffix is picked by magnitude: K below a million, then M, B and T. T has no upper
        // cap.
        int i = v < 1_000_000 ? 0 : v < 1_000_000_000 ? 1 : v < 1_000_000_000_000d ? 2 : 3;
        double x = v / scale[i];
        // If the division rounds up to 1000 just under a threshold, this moves to the next suffix
        // so "1000K" is not printed.
        if (x >= 1_000 && i < 3) x = v / scale[++i];
        String num;
        // Output has three significant digits, truncated rather than rounded: 2,104,000 is
        // "2.10M", 12,399 is "12.3K" and 999,999 is "999K".
        if (x >= 100) num = Long.toString((long) floorRel(x));
        else if (x >= 10) num = String.format(Locale.ROOT, "%.1f", floorRel(x * 10) / 10);
        else num = String.format(Locale.ROOT, "%.2f", floorRel(x * 100) / 100);
        return num + suffix[i];
    }

    /** Floor with a small relative nudge so floating-point error just below a whole
     * number does not drop it to the next lower value. */
    private static double floorRel(double x) {
        // For example, 2.3 * 100 can come out as 229.99999999999997; the nudge keeps it at 230.
        return Math.floor(x + 1e-13 * Math.max(1, Math.abs(x)));
    }

    /** The chip rule: exact through {@code 999}, one decimal from
     * {@code 1.0K} through {@code 9.9K}, then {@link #shortNum} from {@code 10K}. */
    public static String chipNum(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return shortNum(v);
        if (v < 0) return "-" + chipNum(-v);
        if (v < 1_000) return Long.toString((long) Math.floor(v));
        if (v < 10_000) {
            // Tenths are truncated: 1,250 gives 12, so "1.2K", and 9,999 gives "9.9K".
            long tenths = (long) floorRel(v / 100);
            return (tenths / 10) + "." + (tenths % 10) + "K";
        }
        return shortNum(v);
    }

    /** "A / B" with both halves abbreviated by {@link #shortNum}. */
    public static String shortPair(double a, double b) {
        return shortNum(a) + " / " + shortNum(b);
    }

    /** Exact grouped digits; NaN and infinities fall back to {@link #shortNum}. */
    public static String exact(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return shortNum(v);
        // The magnitude is floored before the sign is added, so -2.7 prints "-2".
        return v < 0 ? "-" + group((long) Math.floor(-v)) : group((long) Math.floor(v));
    }

    /** "A / B" with exact digits per half. */
    public static String exactPair(double a, double b) {
        return exact(a) + " / " + exact(b);
    }

    /** Up to one place, trailing ".0" dropped (5.0 -> "5", 5.25 -> "5.3", NaN -> "0"). */
    public static String dec1(double v) {
        double r = Math.round(v * 10) / 10.0;
        // Whole results go through group and gain separators (1234 becomes "1,234"); fractional
        // ones do not.
        return r == Math.rint(r) ? group((long) r) : String.format(Locale.ROOT, "%.1f", r);
    }

    /** Up to two places, whole values printed without decimals. */
    public static String dec2(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.rint(r) ? group((long) r) : String.format(Locale.ROOT, "%.2f", r);
    }

    /** Grouped thousands, never scientific. */
    public static String group(long v) {
        return String.format(Locale.ROOT, "%,d", v);
    }

    /** Whole percent from a 0..100 value: "<1%" under one, at most "99%" unless
     * {@code max}, which reads "100%". */
    public static String percent(double pct, boolean max) {
        if (max) return "100%";
        // This also catches NaN and negatives.
        if (!(pct > 0)) return "0%";
        if (pct < 1) return "<1%";
        // The value is capped at 99 so only the max flag reads 100%; 99.9 prints "99%".
        return Math.min(99, (long) Math.floor(pct)) + "%";
    }

    /** A 0..1 fraction as a percent. */
    public static String percentOf(double fraction01) {
        // A fraction of 1 or more counts as max.
        return percent(fraction01 * 100, fraction01 >= 1);
    }

    /** Floored percent of {@code part} over {@code total}, capped at 100%; "0%" when
     * either is not positive. */
    public static String pctFloor(double part, double total) {
        if (!(total > 0) || !(part > 0)) return "0%";
        return (long) Math.floor(Math.min(1, part / total) * 100) + "%";
    }

    /** Short key label with a modifier prefix ("^" control, "!" alt, "+" shift); "-" when
     * unbound. */
    public static String keyLabel(@Nullable KeyMapping mapping) {
        if (mapping == null || mapping.isUnbound()) return "-";
        String key = mapKeyName(KeyLabels.of(mapping.getKey()));
        KeyModifier modifier = mapping.getKeyModifier();
        // A null modifier is treated as none.
        String prefix = switch (modifier == null ? KeyModifier.NONE : modifier) {
            case CONTROL -> "^";
            case ALT -> "!";
            case SHIFT -> "+";
            default -> "";
        };
        return TextStyles.miniSafe(prefix + key);
    }

    /** Shortens a key name to at most three characters; numpad digits "N5" become "P5". */
    public static String mapKeyName(String name) {
        if (name == null || name.isEmpty()) return "-";
        if (name.equals("`")) return "~";
        // Only a two-character name of N plus a digit is remapped.
        if (name.length() == 2 && name.charAt(0) == 'N' && Character.isDigit(name.charAt(1)))
            return "P" + name.charAt(1);
        return name.length() > 3 ? name.substring(0, 3) : name;
    }

    /** Remaining effect time: "1:23", or "1:23:45" past an hour; "∞" when infinite. */
    public static String effectTime(int remainingTicks, boolean infinite) {
        if (infinite) return "∞";
        // There are 20 ticks per second, and negative time reads as zero.
        long total = Math.max(0, remainingTicks) / 20;
        long hours = total / 3600;
        long minutes = (total / 60) % 60;
        long seconds = total % 60;
        // Under an hour, minutes are not wrapped, so 59:59 is the longest short form.
        return hours > 0
            ? String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
            : String.format(Locale.ROOT, "%d:%02d", total / 60, seconds);
    }

    /** Condensed slot cooldown: none at zero; seconds below a minute, whole
     * minutes below an hour, then whole hours. */
    public static String slotCooldown(double seconds) {
        if (!(seconds > 0)) return "";
        // The ceiling makes a fraction of a second show "1" rather than "0". Minutes and hours
        // floor instead.
        if (seconds < 60) return Long.toString((long) Math.ceil(seconds));
        if (seconds < 3600) return (long) Math.floor(seconds / 60) + "m";
        return (long) Math.floor(seconds / 3600) + "h";
    }

    /** List cooldown: seconds, then minutes with seconds, then hours with minutes. */
    public static String listCooldown(double seconds) {
        if (!(seconds > 0)) return "0s";
        // Seconds are rounded up before the thresholds, so 59.2 s reads "1m 00s".
        long s = (long) Math.ceil(seconds);
        if (s < 60) return s + "s";
        if (s < 3600) return String.format(Locale.ROOT, "%dm %02ds", s / 60, s % 60);
        // Past an hour the seconds are dropped: 3,725 s reads "1h 02m".
        return String.format(Locale.ROOT, "%dh %02dm", s / 3600, (s / 60) % 60);
    }
}
