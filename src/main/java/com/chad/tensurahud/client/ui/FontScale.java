package com.chad.tensurahud.client.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Maps the mod's fonts: {@code tensura_hud:X} -> {@code X_g2}/{@code X_g3}
 * when both are present; otherwise the base font.
 *
 * <p>Presence is checked once against the resource manager and cached.
 */
public final class FontScale {
    /**
     * Shared empty array meaning "no variant pair"; it is compared by identity, so it must not be
     * replaced by a fresh empty array.
     */
    private FontScale() {}

    private static final Map<ResourceLocation, ResourceLocation[]> VARIANTS = new ConcurrentHashMap<>();
    private static final ResourceLocation[] NONE = new ResourceLocation[0]; // cache "no variant"

    public static ResourceLocation forScale(ResourceLocation base) {
        if (base == null || !"tensura_hud".equals(base.getNamespace())) return base;
        // Smooth text picks the page from its oversample level.
        if (SmoothText.active()) {
            int oversample = SmoothText.oversample();
            if (oversample == 0) return base;
            // Index is oversample - 2, so oversample 2 picks the _g2 page and 3 the _g3 page. The lookup
            // runs once per base font and is cached.
            ResourceLocation[] v = VARIANTS.computeIfAbsent(base, FontScale::lookup);
            return v == NONE ? base : v[oversample - 2];
        }
        // Otherwise only gui scales 2 and 3 have their own page.
        int s = scale();
        // The gui scale is rounded, so 2.5 becomes 3 and uses the _g3 page.
        if (s != 2 && s != 3) return base;
        ResourceLocation[] v = VARIANTS.computeIfAbsent(base, FontScale::lookup);
        return v == NONE ? base : v[s - 2];
    }

    /** The gui scale, rounded; 0 when no window is available. */
    private static int scale() {
        Minecraft mc = Minecraft.getInstance();
        // With no window this returns 0, which forScale treats like any other unsupported scale
        // and keeps the base font.
        return mc != null && mc.getWindow() != null ? (int) Math.round(mc.getWindow().getGuiScale()) : 0;
    }

    private static ResourceLocation[] lookup(ResourceLocation base) {
        String p = base.getPath();
        // a caller that already referenced a scale page maps to itself
        if (p.endsWith("_g2") || p.endsWith("_g3")) return NONE;
        ResourceLocation g2 = ResourceLocation.fromNamespaceAndPath(base.getNamespace(), p + "_g2");
        ResourceLocation g3 = ResourceLocation.fromNamespaceAndPath(base.getNamespace(), p + "_g3");
        try {
            ResourceManager rm = Minecraft.getInstance().getResourceManager();
            // Font definitions live at font/<path>.json. Both pages must exist or neither is used,
            // so a _g2 page is never paired with a missing _g3.
            boolean ok = rm.getResource(g2.withPath(s -> "font/" + s + ".json")).isPresent()
                    && rm.getResource(g3.withPath(s -> "font/" + s + ".json")).isPresent();
            return ok ? new ResourceLocation[]{g2, g3} : NONE;
        } catch (RuntimeException ex) {
            return NONE;
        }
    }
}
