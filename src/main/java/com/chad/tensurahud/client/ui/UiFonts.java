package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.config.InterfaceClientConfig;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** The configured typeface and the mod's font pages, one per authored pixel size. */
public final class UiFonts {
    /** The body text's size: the game's own line. */
    private static final int BODY = 9;

    /** The typeface chosen for the game's text; PIXEL keeps the game's own font. */
    public enum Choice {
        SMOOTH(Family.SANS), ENGRAVED(Family.ENGRAVED), CINZEL(Family.DISPLAY),
        GARAMOND(Family.GARAMOND), BASKERVILLE(Family.BASKERVILLE), PIXEL(null);

        final Family family;

        Choice(Family family) {
            this.family = family;
        }
    }

    /** A typeface role with the pixel sizes it ships in. */
    public enum Family {
        SANS(new int[]{8, 9, 10, 16, 20}, "sans_8", "sans_9", "sans_10", "sans_16", "sans_20"),
        DISPLAY(new int[]{8, 12, 14, 16}, "heading_8", "heading_l", "heading_14", "heading_xl16"),
        ENGRAVED(new int[]{9}, "engraved_9"),
        BASKERVILLE(new int[]{8, 9, 10, 12, 14, 16}, "baskerville_8", "baskerville_9", "baskerville_10", "baskerville_12", "baskerville_14", "baskerville_16"),
        GARAMOND(new int[]{9, 20}, "garamond_9", "garamond_20"),
        // No page of its own ships for the serif role, so it reads in the sans pages.
        SERIF(SANS);

        private final int[] sizes;
        private final ResourceLocation[] ids;

        Family(int[] sizes, String... ids) {
            this.sizes = sizes;
            this.ids = new ResourceLocation[ids.length];
            for (int i = 0; i < ids.length; i++) this.ids[i] = TensuraInterface.id(ids[i]);
        }

        Family(Family like) {
            this.sizes = like.sizes;
            this.ids = like.ids;
        }

        /** The font of the authored size nearest {@code size}; a tie takes the smaller. */
        public ResourceLocation nearest(float size) {
            int best = 0;
            for (int i = 1; i < sizes.length; i++) {
                if (Math.abs(sizes[i] - size) < Math.abs(sizes[best] - size)) best = i;
            }
            return ids[best];
        }

        /** The authored size of {@code id} in this family, or 0 when it is not one of its pages. */
        int size(ResourceLocation id) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals(id)) return sizes[i];
            }
            return 0;
        }
    }

    private UiFonts() {}

    public static Choice choice() {
        return InterfaceClientConfig.get(InterfaceClientConfig.UI_FONT);
    }

    /** The body font of the chosen typeface; null for the game's own font. */
    @Nullable
    public static ResourceLocation body() {
        Family family = choice().family;
        return family == null ? null : family.nearest(BODY);
    }
}
