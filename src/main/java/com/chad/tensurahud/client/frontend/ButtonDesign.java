package com.chad.tensurahud.client.frontend;

/** The shared button designs; the config cycles them in this order. */
public enum ButtonDesign {
    /** Drawn procedurally; the other designs are illustrated art. */
    OBSIDIAN_GLASS,
    CLASSIC,
    CRYSTAL,
    OBSIDIAN,
    RUNIC,
    SCROLL,
    FORGED,
    DEMON,
    HERO,
    VERDANT,
    DWARVEN,
    STORM,
    ABYSS
}
