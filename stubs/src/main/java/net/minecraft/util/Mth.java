// Stand-in for Minecraft's Mth: the angle helpers the HUD uses.
package net.minecraft.util;

public class Mth {
    /** The angle moved into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
