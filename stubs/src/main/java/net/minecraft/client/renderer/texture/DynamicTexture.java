// Stand-in for Minecraft's DynamicTexture: a texture whose pixels the code writes into a NativeImage and then uploads.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        upload();
    }

    public void upload() {
        if (pixels != null) uploadTexels(pixels.toArgb(), pixels.getWidth(), pixels.getHeight());
    }

    public NativeImage getPixels() {
        return pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        releaseId();
    }
}
