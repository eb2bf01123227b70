package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.TensuraInterface;

import net.minecraft.resources.ResourceLocation;

/**
 * A whole texture drawn as one sprite; {@code w} x {@code h} is its natural size in GUI units. The
 * texture's own pixel size does not matter, since it is always sampled whole.
 */
public record Sprite(ResourceLocation id, int w, int h) {
    /** A sprite in this mod's {@code textures/gui/sprites/} folder. */
    static Sprite of(String path, int w, int h) {
        return new Sprite(TensuraInterface.id("textures/gui/sprites/" + path + ".png"), w, h);
    }
}
