// Stand-in for Mojang's RenderTarget: the frame is a java.awt BufferedImage (ARGB) that draws paint into; it can be saved as PNG.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class RenderTarget {
    // The target draws go to, like the GL framebuffer bound for writing.
    private static RenderTarget current;

    public int width;
    public int height;
    private BufferedImage image;

    public RenderTarget(int width, int height) {
        resize(width, height);
    }

    public static RenderTarget current() {
        return current;
    }

    public void resize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
    }

    public void bindWrite(boolean setViewport) {
        current = this;
    }

    public void unbindWrite() {
        if (current == this) current = null;
    }

    /** Fills the whole frame with an ARGB colour. */
    public void clear(int argb) {
        Arrays.fill(pixels(), argb);
    }

    public BufferedImage image() {
        return image;
    }

    /** The frame's pixels, ARGB, row-major; writes go straight into the image. */
    public int[] pixels() {
        return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    public void writePng(Path file) {
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
