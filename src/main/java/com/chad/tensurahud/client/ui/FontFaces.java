package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.mixin.client.FontAccessor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

/** Fonts that draw the default font as a given family and the mini font as the bundled
 * sans; cached per family and rebuilt when the source font changes. */
public final class FontFaces {
    private static final ResourceLocation DEFAULT =
        ResourceLocation.withDefaultNamespace("default");
    private static final ResourceLocation MINI_SANS =
        ResourceLocation.fromNamespaceAndPath("tensura_hud", "sans_8");
    private static Font source;
    private static final Map<ResourceLocation, Font> FACES = new HashMap<>();

    private FontFaces() {}

    public static Font body(Font vanilla, ResourceLocation family) {
        // The check compares by identity. A new vanilla font drops every cached face, since each
        // was built on the old font's sets.
        if (source != vanilla) { source = vanilla; FACES.clear(); }
        return FACES.computeIfAbsent(family, value -> {
            // The mixin accessor exposes the vanilla font's set lookup. The new Font shares those
            // sets and only renames which one is requested.
            Function<ResourceLocation, FontSet> fonts = ((FontAccessor) vanilla).tensurahud$fontSets();
            // The default font becomes the family and the mini font becomes the bundled sans.
            // Every other name passes through unchanged.
            return new Font(name -> fonts.apply(name.equals(DEFAULT) ? value
                : name.equals(TextStyles.MINI) ? MINI_SANS : name), false);
        });
    }
}
