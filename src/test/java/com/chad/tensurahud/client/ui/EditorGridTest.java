/*
 * Checks how EditorGrid lays out and snaps. The ODD and EVEN modes decide whether a cell or a grid
 * line sits at the screen centre. A span snaps by whichever of its start, centre or end lies
 * nearest a line. Offsets move in steps and are clamped. OFF passes values through unchanged. A
 * corner resize keeps the opposite corner in place.
 */
package com.chad.tensurahud.client.ui;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class EditorGridTest {
    @Test
    void parityPutsACellOrALineAtTheCentre() {
        // The 1920x1080 screen gets odd counts (97 by 55), so one cell straddles each centre line
        // and the first row starts at 0.
        EditorGrid odd = EditorGrid.of(1920, 1080, EditorGrid.Mode.ODD);
        assertEquals(97, odd.columns());
        assertEquals(55, odd.rows());
        assertEquals(0, odd.top(), 1e-9);
        EditorGrid even = EditorGrid.of(200, 200, EditorGrid.Mode.EVEN);
        // With EVEN on a 200-wide screen a grid line lies at the centre 100, and 101 snaps onto
        // it.
        assertEquals(100, even.snapX(101), 1e-9);
    }

    @Test
    void spanSnapsItsNearestEdgeOrCentre() {
        EditorGrid grid = EditorGrid.of(200, 200, EditorGrid.Mode.EVEN);
        // Span 30 at 41 has its start one away from 40, so the whole span moves back by 1.
        assertEquals(40, grid.snapCoord(41, 30, true), 1e-9);
        assertEquals(45, grid.snapCoord(44, 30, true), 1e-9);  // centre 59 -> 60
        assertEquals(50, grid.snapCoord(49, 30, true), 1e-9);  // end 79 -> 80
    }

    @Test
    void offsetSnapsInStepsAndClamps() {
        EditorGrid grid = EditorGrid.of(200, 200, EditorGrid.Mode.EVEN);
        // The same call gives 4 or 3 depending only on the last flag.
        assertEquals(4, grid.offset(0, 3, 10, -5, 5, true, true));
        assertEquals(3, grid.offset(0, 3, 10, -5, 5, true, false));
        // A move of 9 is held at 2, the fifth argument.
        assertEquals(2, grid.offset(0, 9, 1, 0, 2, true, false));
        EditorGrid off = EditorGrid.of(200, 200, EditorGrid.Mode.OFF);
        assertEquals(33.3, off.snapX(33.3), 1e-9);
    }

    @Test
    void cornerResizeKeepsTheOppositeCorner() {
        EditorGrid grid = EditorGrid.of(200, 200, EditorGrid.Mode.OFF);
        // A 20-square at 10,10 grows to 40 with its origin unchanged, so the corner dragged here
        // is the one away from 10,10.
        EditorGrid.Square sq = grid.resize(3, 10, 10, 20, 50, 40, 0, 8, 100, false);
        assertEquals(new EditorGrid.Square(10, 10, 40), sq);
        // A drag of -500 from corner 0 comes out at size 100, the same as the ninth argument.
        assertEquals(100, grid.resize(0, 10, 10, 20, -500, 0, 0, 8, 100, false).size());
    }
}
