package com.chad.tensurahud.client.ui;

/** The mod's fixed art, by where it is used. */
public final class Sprites {
    private Sprites() {}

    public static final class Hud {
        private Hud() {}

        public static final Sprite SKILL_SLOT_EMPTY = Sprite.of("hud/skill_slot_empty", 32, 32);
        /** Stretched into the minimap's coordinate pill. */
        public static final Sprite MINIMAP_PILL = Sprite.of("hud/minimap_pill", 96, 27);
        /** TempestMinimap centres its glow 4 right and 4.5 down from the corner. */
        public static final Sprite MINIMAP_NORTH = Sprite.of("hud/minimap_north", 8, 9);
        public static final Sprite PRESET_TOAST = Sprite.of("hud/preset_toast", 150, 22);
        /** Medallion sizes: 22 regular, 20 compact. */
        public static final Sprite PRESET_MEDALLION = Sprite.of("hud/preset_medallion", 22, 22);
        public static final Sprite PRESET_MEDALLION_XS = Sprite.of("hud/preset_medallion_xs", 20, 20);
    }

    public static final class Menu {
        private Menu() {}

        // A seat is its jewel plus 2 on every side (Gem.drawSeated insets the jewel by 2).
        public static final Sprite GEM_SEAT_6 = Sprite.of("menu/gem_seat_6", 10, 10);
        public static final Sprite GEM_SEAT_8 = Sprite.of("menu/gem_seat_8", 12, 12);
        public static final Sprite GEM_SEAT_12 = Sprite.of("menu/gem_seat_12", 16, 16);
        /** Stretched to the line's width; always 12 high. */
        public static final Sprite SAGE_STRIP = Sprite.of("menu/sage_strip", 64, 12);
        /** SageLine centres its glow 4 in from the gem's corner. */
        public static final Sprite SAGE_GEM = Sprite.of("menu/sage_gem", 8, 8);
    }

    /** Linear-filtered halos for {@link Glow}; built here without touching Glow, whose constants read them. */
    public static final class Smooth {
        private Smooth() {}

        public static final SmoothTex GLOW_CYAN = halo("cyan");
        public static final SmoothTex GLOW_GOLD = halo("gold");
        public static final SmoothTex GLOW_VIOLET = halo("violet");
        public static final SmoothTex GLOW_RED = halo("red");
        public static final SmoothTex GLOW_AZURE = halo("azure");

        private static SmoothTex halo(String tint) {
            return new SmoothTex("textures/gui/glow/" + tint + ".png", 16, 16, 16, 16);
        }
    }
}
