// Stand-in for Mojang's NativeImage: a CPU pixel buffer; pixels are ints in Minecraft's ABGR order (alpha high, red low).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final Format format;
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(Format.RGBA, width, height, useCalloc);
    }

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.format = format;
        this.width = width;
        this.height = height;
        // The pixels sit in a zero-filled Java array, so useCalloc changes nothing; Minecraft's
        // NativeImage keeps them in native memory, which is zeroed only with calloc.
        this.pixels = new int[width * height];
    }

    /** Reads a PNG (or any image ImageIO knows). */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                out.setPixelRGBA(x, y, abgr(image.getRGB(x, y)));
            }
        }
        return out;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Minecraft throws here for any format other than RGBA, but this stub stores the value
     * whatever the format.
     */
    public void setPixelRGBA(int x, int y, int abgr) {
        pixels()[index(x, y)] = abgr;
    }

    public void fillRect(int x, int y, int w, int h, int abgr) {
        for (int row = y; row < y + h; row++) {
            for (int col = x; col < x + w; col++) setPixelRGBA(col, row, abgr);
        }
    }

    /** The pixels as ARGB (java.awt order), row-major. */
    public int[] toArgb() {
        int[] out = new int[pixels().length];
        for (int i = 0; i < out.length; i++) out[i] = abgr(pixels[i]);
        return out;
    }

    @Override
    public void close() {
        pixels = null;
    }

    // ARGB and ABGR differ by swapping red and blue, both ways.
    private static int abgr(int argb) {
        return argb & 0xFF00FF00 | (argb >> 16) & 0xFF | (argb & 0xFF) << 16;
    }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }

    @Override
    public String toString() {
        return "NativeImage[" + format + " " + width + "x" + height + "]" + (pixels == null ? " closed" : "");
    }

    public enum Format {
        RGBA(4),
        RGB(3),
        LUMINANCE_ALPHA(2),
        LUMINANCE(1);

        private final int components;

        Format(int components) {
            this.components = components;
        }

        public int components() {
            return components;
        }
    }
}
