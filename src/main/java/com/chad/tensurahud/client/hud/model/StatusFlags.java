package com.chad.tensurahud.client.hud.model;

/** The bits of HudModel.status, as Tensura's existence storage keeps them. */
public final class StatusFlags {
    /** Magicule and aura are both sealed. */
    public static final int SEALED = 1 << 14;
    /** Only magicule, the first bar, is sealed. */
    public static final int MAGICULE_SEALED = 1 << 15;

    private StatusFlags() {}

    /** Whether any bit of the mask is set. */
    public static boolean has(int status, int mask) {
        return (status & mask) != 0;
    }

    /** Either seal covers the first bar, and the SHP ring beside it takes the sealed tint; the flag that does it, or 0. */
    public static int primaryShpTint(int status) {
        return has(status, SEALED) ? SEALED : status & MAGICULE_SEALED;
    }
}
