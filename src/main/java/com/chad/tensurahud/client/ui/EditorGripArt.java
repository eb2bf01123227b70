package com.chad.tensurahud.client.ui;

/** Grab-point shapes: a diamond, narrowed horizontally for axis 1 and vertically for
 * axis 2. Returns the fill, glow and outline masks in that order. */
public final class EditorGripArt {
    private EditorGripArt() {}

    /**
     * The mask is 18 * scale pixels with its centre at 9 * scale. EditorHandles asks for the same
     * size and offsets by 9 to centre it.
     */
    public static float[][] masks(int scale, int axis) {
        int size = 18 * scale;
        VectorMask fill = new VectorMask(size, size);
        VectorMask outline = new VectorMask(size, size);
        VectorMask glow = new VectorMask(size, size);
        float cx = 9 * scale;
        float cy = 9 * scale;
        float rx = 4.5f * scale;
        float ry = 4.5f * scale;
        // Axis 0 keeps the full diamond. EditorHandles passes 1 for the left and right edge grips
        // and 2 for the top and bottom ones.
        if (axis == 1) rx = 2.5f * scale;
        if (axis == 2) ry = 2.5f * scale;
        VectorMask.Path diamond = new VectorMask.Path()
                .moveTo(cx, cy - ry).lineTo(cx + rx, cy).lineTo(cx, cy + ry).lineTo(cx - rx, cy).close();
        fill.fill(diamond, 1f);
        outline.stroke(diamond, 0.8f * scale, 1f);
        glow.glow(diamond, 1.2f * scale, 0.5f);
        // This index order is what EditorHandles draws as layers 0, 1 and 2.
        return new float[][] { fill.alpha(), glow.alpha(), outline.alpha() };
    }
}
