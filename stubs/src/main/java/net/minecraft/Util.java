// Stand-in for Minecraft's Util: the monotonic millisecond clock the HUD animates by.
package net.minecraft;

import net.minecraft.util.TimeSource;

public class Util {
    // Swappable so a run or a test can drive time itself.
    public static TimeSource.NanoTimeSource timeSource = System::nanoTime;

    public static long getNanos() {
        return timeSource.getAsLong();
    }

    public static long getMillis() {
        return getNanos() / 1_000_000L;
    }
}
