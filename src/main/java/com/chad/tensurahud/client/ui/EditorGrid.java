package com.chad.tensurahud.client.ui;

/** The move-mode snap grid. Square cells of about 20 px, with a cell count of the chosen
 * parity on each axis: {@code ODD} puts a cell at the screen centre, {@code EVEN} puts a
 * line there. Pure snap math is here; line drawing is in {@link EditorGridOverlay}. */
public record EditorGrid(Mode mode, int columns, int rows, double cell, double left, double top) {

    public enum Mode {
        ODD, EVEN, OFF;

        public Mode next() {
            return switch (this) {
                case ODD -> EVEN;
                case EVEN -> OFF;
                case OFF -> ODD;
            };
        }
    }

    /** Builds the grid covering a {@code width} x {@code height} screen; the cell size is the
     * smaller axis fit so every cell stays square and the grid is centred. */
    public static EditorGrid of(int width, int height, Mode mode) {
        if (mode == Mode.OFF) {
            // OFF has no lines; snapX, snapY and both offsets return their input unchanged, so
            // this cell and origin are never used to snap.
            return new EditorGrid(mode, 0, 0, 20.0, width / 2.0, height / 2.0);
        }
        int cols = count(width, mode);
        int rows = count(height, mode);
        // The cell is the smaller fit, so square cells cover the tighter axis and leave a centred
        // margin on the other. For example, 1920 x 1080 at ODD gives 97 x 55 cells of about 19.64
        // px, a left margin of about 7.6 px and a top margin of 0.
        double cell = Math.min((double) Math.max(1, width) / cols, (double) Math.max(1, height) / rows);
        return new EditorGrid(mode, cols, rows, cell, (width - cols * cell) / 2.0, (height - rows * cell) / 2.0);
    }

    /** Cell count nearest {@code size / 20} whose parity matches {@code mode}. */
    private static int count(int size, Mode mode) {
        // There is at least one cell. A parity mismatch always adds a cell and never removes one,
        // so 1920 px gives 96 and ODD uses 97.
        int n = Math.max(1, (int) Math.round(size / 20.0));
        return (n % 2 == 1) == (mode == Mode.ODD) ? n : n + 1;
    }

    public boolean visible() {
        return mode != Mode.OFF;
    }

    public double xLine(int index) {
        return left + index * cell;
    }

    public double yLine(int index) {
        return top + index * cell;
    }

    public double snapX(double x) {
        return visible() ? xLine(nearest(x, left, columns)) : x;
    }

    public double snapY(double y) {
        return visible() ? yLine(nearest(y, top, rows)) : y;
    }

    private int nearest(double pos, double origin, int count) {
        // Line indices run 0..count inclusive, since count cells have count + 1 lines. A point off
        // the grid snaps to its outer edge.
        return Math.clamp((int) Math.round((pos - origin) / cell), 0, count);
    }

    /** Snaps a moving span to its best edge or centre, preserving the same size. */
    public double snapCoord(double coord, double span, boolean horizontal) {
        // A non-positive span snaps as a single point.
        if (!visible() || span <= 0) return horizontal ? snapX(coord) : snapY(coord);
        double start = horizontal ? snapX(coord) : snapY(coord);
        double centre = horizontal ? snapX(coord + span / 2.0) : snapY(coord + span / 2.0);
        double end = horizontal ? snapX(coord + span) : snapY(coord + span);
        double startDelta = Math.abs(start - coord);
        double centreDelta = Math.abs(centre - (coord + span / 2.0));
        double endDelta = Math.abs(end - (coord + span));
        // The centre wins only when it is strictly closer than both edges. On a tie the start edge
        // is kept before the end.
        if (centreDelta < startDelta && centreDelta < endDelta) return centre - span / 2.0;
        return endDelta < startDelta ? end - span : start;
    }

    /** Base offset plus {@code delta} x {@code step}, snapped on the given axis
     * when {@code snap} is on, clamped to {@code [min, max]}. */
    public int offset(double base, int delta, double step, int min, int max, boolean horizontal, boolean snap) {
        return offset(base, delta, 0, step, min, max, horizontal, snap);
    }

    /** Span form: a moving span may align either edge or its centre. */
    public int offset(double base, int delta, double span, double step, int min, int max, boolean horizontal, boolean snap) {
        if (snap && visible()) {
            double loose = base + delta * step;
            double snapped = span > 0 ? snapCoord(loose, span, horizontal) : horizontal ? snapX(loose) : snapY(loose);
            // The result is a whole number of steps, so it lands on a grid line only when step
            // divides that distance.
            delta = (int) Math.round((snapped - base) / step);
        }
        // max(min, max) keeps the range non-empty, because Math.clamp throws when its lower bound
        // exceeds the upper.
        return Math.clamp(delta, min, Math.max(min, max));
    }

    public record Square(int x, int y, int size) {}

    /** The square a corner handle drag reaches, with the opposite corner fixed and the size
     * clamped to {@code [minimum, maximum]}. */
    public Square resize(int handle, int x, int y, int size, double mouseX, double mouseY, int pad,
            int minimum, int maximum, boolean snap) {
        // Corners are numbered as in EditorResize: 0 top-left, 1 top-right, 2 bottom-left, 3
        // bottom-right.
        boolean leftHandle = (handle & 1) == 0;
        boolean upperHandle = handle < 2;
        int fixedX = leftHandle ? x + size : x;
        int fixedY = upperHandle ? y + size : y;
        if (snap && visible()) {
            mouseX = snapX(mouseX);
            mouseY = snapY(mouseY);
        }
        // The larger axis pull sets the side, so the square follows whichever way the mouse moved
        // further.
        int wanted = (int) Math.round(Math.max(leftHandle ? fixedX - mouseX : mouseX - fixedX,
                upperHandle ? fixedY - mouseY : mouseY - fixedY) - pad);
        wanted = Math.clamp(wanted, minimum, Math.max(minimum, maximum));
        return new Square(leftHandle ? fixedX - wanted : fixedX,
                upperHandle ? fixedY - wanted : fixedY, wanted);
    }
}
