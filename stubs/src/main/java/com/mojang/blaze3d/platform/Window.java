// Stand-in for Minecraft's Window: a window handle, its pixel size and the GUI scale that sizes the GUI.
package com.mojang.blaze3d.platform;

public class Window {
    private final long window;
    private int width;
    private int height;
    private double guiScale = 1;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(long window, int width, int height) {
        this.window = window;
        this.width = width;
        this.height = height;
        setGuiScale(1);
    }

    public long getWindow() {
        return window;
    }

    /** The client resizes the window; the GUI size follows at the current scale. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        setGuiScale(guiScale);
    }

    /** Largest scale up to guiScale (0 = any) that keeps the GUI at least 320x240. */
    public int calculateScale(int guiScale, boolean forceUnicode) {
        int scale = 1;
        while (scale != guiScale && scale < width && scale < height
                && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        if (forceUnicode && scale % 2 != 0) scale++;
        return scale;
    }

    public void setGuiScale(double scale) {
        guiScale = scale;
        // a partly covered GUI pixel still counts, so the size rounds up
        guiScaledWidth = (int) Math.ceil(width / scale);
        guiScaledHeight = (int) Math.ceil(height / scale);
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }
}
