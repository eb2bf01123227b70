package com.chad.tensurahud.client.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

/**
 * An antialiased coverage mask that paths are filled, stroked and glowed into, in mask pixels
 * (pixel x, y covers x..x+1, y..y+1). Every operation keeps the larger coverage at each pixel, so
 * layers build on one another and never erase what is there.
 */
public final class VectorMask {
    private final int width;
    private final int height;
    private final float[] alpha;

    public VectorMask(int width, int height) {
        this.width = width;
        this.height = height;
        this.alpha = new float[width * height];
    }

    /** Fills the path, closing open sub-paths, by the non-zero winding rule. */
    public void fill(Path p, float alpha) {
        merge(raster(p.shape), alpha);
    }

    /** Strokes the path centred on its lines; open sub-paths stay open. */
    public void stroke(Path p, float width, float alpha) {
        merge(raster(new BasicStroke(width).createStrokedShape(p.shape)), alpha);
    }

    /**
     * A soft halo on the path's lines: the lines {@code radius} wide, blurred by a Gaussian of half
     * the radius, so it fades out about a radius past them. A closed shape's middle is not covered.
     */
    public void glow(Path p, float radius, float alpha) {
        int[] lines = raster(new BasicStroke(radius).createStrokedShape(p.shape));
        merge(GaussianGlow.blur(lines, width, height, radius / 2f), alpha);
    }

    /** The coverage itself, row-major, 0..1; writes to it change the mask. */
    public float[] alpha() {
        return alpha;
    }

    public float at(int x, int y) {
        return alpha[y * width + x];
    }

    private int[] raster(Shape shape) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Pure strokes keep the geometry exact instead of nudging it onto the pixel grid.
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.setColor(Color.WHITE);
        g.fill(shape);
        g.dispose();
        return image.getRGB(0, 0, width, height, null, 0, width);
    }

    private void merge(int[] argb, float a) {
        for (int i = 0; i < alpha.length; i++) {
            alpha[i] = Math.max(alpha[i], (argb[i] >>> 24) / 255f * a);
        }
    }

    /** An outline of straight and curved sub-paths; every builder returns the path for chaining. */
    public static class Path {
        final Path2D.Float shape = new Path2D.Float();

        public Path moveTo(float x, float y) {
            shape.moveTo(x, y);
            return this;
        }

        public Path lineTo(float x, float y) {
            shape.lineTo(x, y);
            return this;
        }

        public Path quadTo(float cx, float cy, float x, float y) {
            shape.quadTo(cx, cy, x, y);
            return this;
        }

        public Path cubicTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
            shape.curveTo(c1x, c1y, c2x, c2y, x, y);
            return this;
        }

        public Path close() {
            shape.closePath();
            return this;
        }

        /** Adds a closed diamond with corners {@code r} above, right of, below and left of the centre. */
        public Path diamond(float cx, float cy, float r) {
            return moveTo(cx, cy - r).lineTo(cx + r, cy).lineTo(cx, cy + r).lineTo(cx - r, cy).close();
        }
    }
}
