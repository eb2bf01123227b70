package com.chad.tensurahud.client.hud.view;

import java.util.Locale;

/** The HUD types, in the order the settings list them. */
public enum HudStyle {
    /** The default: the HP orb with its tubes beside the gold action block. */
    TEMPEST,
    // Themed types.
    SLIME,
    DEMON_LORD,
    TRUE_HERO,
    STORM_DRAGON,
    PREDATOR,
    GREAT_SAGE,
    // Alternative layouts of the themed types.
    SLIME_DOME,
    DEMON_LORD_CREST,
    DEMON_LORD_OCTAGRAM,
    TRUE_HERO_SWORD,
    GREAT_SAGE_RETICLE,
    // Seven-world types.
    VERDANT_PACT,
    SAGEFRAME,
    CRIMSON_REIGN,
    EVERBLOOM,
    LUNAR_SILK,
    ARGENT_OATH,
    IRON_IMPACT,
    /** Turns the modern UI off. Last, so declining its confirmation wraps round to TEMPEST. */
    CLASSIC;

    /** Lower-case id used in config entries, translation keys and texture folders. */
    public final String key;

    HudStyle() {
        this.key = name().toLowerCase(Locale.ROOT);
    }
}
