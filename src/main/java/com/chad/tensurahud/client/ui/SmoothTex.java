package com.chad.tensurahud.client.ui;

import com.chad.tensurahud.TensuraInterface;

import net.minecraft.resources.ResourceLocation;

/**
 * Large art drawn scaled down at any position: {@code texW} x {@code texH} is the image's pixel size and
 * {@code w} x {@code h} its natural size in GUI units.
 */
public record SmoothTex(ResourceLocation id, int texW, int texH, int w, int h) {
    /** {@code path} is in this mod's namespace. */
    public SmoothTex(String path, int texW, int texH, int w, int h) {
        this(TensuraInterface.id(path), texW, texH, w, h);
    }
}
