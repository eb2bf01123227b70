// Stand-in for Minecraft's Style: immutable text style (colour, font); unset parts inherit.
package net.minecraft.network.chat;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class Style {
    public static final ResourceLocation DEFAULT_FONT = ResourceLocation.withDefaultNamespace("default");
    public static final Style EMPTY = new Style(null, null);

    @Nullable private final TextColor color;
    @Nullable private final ResourceLocation font;

    private Style(@Nullable TextColor color, @Nullable ResourceLocation font) {
        this.color = color;
        this.font = font;
    }

    @Nullable
    public TextColor getColor() {
        return color;
    }

    public ResourceLocation getFont() {
        return font != null ? font : DEFAULT_FONT;
    }

    /**
     * Always builds a new style, even when the colour is unchanged; Minecraft returns the same
     * instance then, so the identity checks against EMPTY in applyTo can take a different path
     * here.
     */
    public Style withColor(@Nullable TextColor color) {
        return new Style(color, font);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withFont(@Nullable ResourceLocation font) {
        return new Style(color, font);
    }

    /** This style over a parent's: what this one leaves unset comes from the parent. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) return parent;
        if (parent == EMPTY) return this;
        return new Style(color != null ? color : parent.color, font != null ? font : parent.font);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, font);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", font=" + font + "}";
    }
}
