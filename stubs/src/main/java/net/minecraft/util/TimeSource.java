// Stand-in for Minecraft's TimeSource: the clock Util reads.
package net.minecraft.util;

import java.util.function.LongSupplier;

public interface TimeSource {
    @FunctionalInterface
    interface NanoTimeSource extends LongSupplier {
    }
}
