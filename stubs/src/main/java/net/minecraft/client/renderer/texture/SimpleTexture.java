// Stand-in for Minecraft's SimpleTexture: a texture read from an image resource (assets/<ns>/<path>).
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation location;

    public SimpleTexture(ResourceLocation location) {
        this.location = location;
    }

    @Override
    public void load(ResourceManager resourceManager) throws IOException {
        // This ignores any .mcmeta blur setting, which Minecraft's SimpleTexture applies when it
        // loads.
        try (InputStream in = resourceManager.open(location); NativeImage image = NativeImage.read(in)) {
            uploadTexels(image.toArgb(), image.getWidth(), image.getHeight());
        }
    }
}
