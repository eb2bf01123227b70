// Stand-in for FTB Chunks' MinimapPosition: the screen corner the minimap sits in, and the offset condition.
package dev.ftb.mods.ftbchunks.client;

public enum MinimapPosition {
    BOTTOM_LEFT(false, true),
    TOP_LEFT(false, false),
    TOP_RIGHT(true, false),
    BOTTOM_RIGHT(true, true);

    private final boolean right;
    private final boolean bottom;

    MinimapPosition(boolean right, boolean bottom) {
        this.right = right;
        this.bottom = bottom;
    }

    public boolean isRight() { return right; }

    public boolean isBottom() { return bottom; }

    /** Which positions the configured offsets apply at (NONE: every position). */
    public enum MinimapOffsetConditional {
        NONE, BOTTOM_LEFT, TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT;

        public boolean isApplicable(MinimapPosition position) {
            return this == NONE || name().equals(position.name());
        }
    }
}
