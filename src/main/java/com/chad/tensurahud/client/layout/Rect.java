package com.chad.tensurahud.client.layout;

/** An integer box in GUI units; a box with no area is empty and ignored by placement. */
public record Rect(int x, int y, int w, int h) {
    public static final Rect EMPTY = new Rect(0, 0, 0, 0);

    public boolean isEmpty() {
        return w <= 0 || h <= 0;
    }

    public int right() {
        return x + w;
    }

    public int bottom() {
        return y + h;
    }

    /** Shrunk by {@code d} on every side; a negative {@code d} grows it. */
    public Rect inset(int d) {
        return inset(d, d, d, d);
    }

    public Rect inset(int left, int top, int right, int bottom) {
        return new Rect(x + left, y + top, w - left - right, h - top - bottom);
    }
}
