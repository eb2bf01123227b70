/*
 * Drives the HUD layout editor through its mouse handlers on a windowed client built by
 * ScreenFixture. It checks how a drag moves or resizes the vitals piece, how grid snapping and the
 * Grid button change the result, and how right-click and Reset undo changes. Each test starts with
 * HudPieces reset and one HUD frame drawn, because the editor only edits what the last frame
 * showed; drag() draws a fresh frame before every gesture for the same reason. Saved values are
 * read back from the config file, and teardown resets the pieces and unloads the config so each
 * test starts from defaults.
 */
package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.ClientFixture;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.HudPieces.Piece;
import com.chad.tensurahud.client.ui.EditorGrid;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The editor over a screen of 854 x 480 GUI px at HUD scale 1, where HUD px are GUI px. */
class HudEditScreenTest {
    /**
     * A fresh game folder per test, so the config file read back by ClientFixture.saved holds only
     * this test's writes.
     */
    @TempDir
    Path dir;
    Minecraft mc;
    HudEditScreen editor;

    @BeforeEach
    void open() {
        mc = ScreenFixture.client(dir);
        // Cleared before the first frame so offsets or sizes left in HudPieces cannot shift the
        // vitals' starting box.
        HudPieces.reset();
        drawVitals();
        // Built only after drawVitals so the editor finds the vitals shown; with a null parent,
        // Done leaves mc.screen null, as the first test asserts.
        editor = new HudEditScreen(null);
        mc.setScreen(editor);
    }

    @AfterEach
    void close() {
        HudPieces.reset();
        ScreenFixture.unload();
    }

    /** The HUD drawing the vitals at 20,200 100 x 60, as each frame does; the editor only edits what is shown. */
    private void drawVitals() {
        GuiGraphics g = new GuiGraphics(mc, null);
        // Opens a new frame before begin/end record the piece's base box at 20,200, 100 x 60.
        HudPieces.newFrame();
        HudPieces.begin(g, Piece.VITALS, 20, 200, 100, 60);
        HudPieces.end(g);
    }

    /** One press-move-release, after a HUD frame showing the current state. */
    private void drag(double fromX, double fromY, double toX, double toY) {
        drawVitals();
        editor.mouseClicked(fromX, fromY, 0);
        // With one drag event, the deltas equal the whole move from press to release.
        editor.mouseDragged(toX, toY, 0, toX - fromX, toY - fromY);
        editor.mouseReleased(toX, toY, 0);
    }

    @Test
    void aFreeDragFollowsThePointerAndIsSavedOnDone() {
        // The press at 50,220 lies inside the body (20..120 x 200..260), so the piece is moved by
        // 20,7 and not resized.
        drag(50, 220, 70, 227);
        assertEquals(20, HudPieces.dx(Piece.VITALS));
        assertEquals(7, HudPieces.dy(Piece.VITALS));
        ScreenFixture.click(editor, "Done", 0);
        assertNull(mc.screen);
        // The offset is saved under the style-prefixed key as "tempest.vitals=dx,dy".
        assertEquals(List.of("tempest.vitals=20,7"), ClientFixture.saved(ScreenFixture.FILE, "hud.piece_offsets"));
    }

    @Test
    void withSnappingAnEdgeOrTheCentreLandsOnTheGrid() {
        InterfaceClientConfig.HUD_EDITOR_SNAPPING.set(true);
        drag(50, 220, 70, 227);
        // Rebuilds the grid the editor uses for an 854 x 480 screen in ODD mode, to check against
        // the snapped result.
        EditorGrid grid = EditorGrid.of(854, 480, EditorGrid.Mode.ODD);
        int left = 20 + HudPieces.dx(Piece.VITALS);
        // Snapping may align the left edge, the centre (left + 50) or the right edge (left + 100);
        // any one within half a pixel of a grid line passes.
        assertTrue(List.of(left, left + 50, left + 100).stream().anyMatch(x -> Math.abs(grid.snapX(x) - x) <= 0.5),
                "left edge " + left);
        // The grid button cycles ODD -> EVEN -> OFF, and OFF stops snapping.
        ScreenFixture.click(editor, "Grid", 0);
        ScreenFixture.click(editor, "Grid", 0);
        // Two clicks from ODD pass EVEN and reach OFF, and that choice is saved at once.
        assertEquals("OFF", ClientFixture.saved(ScreenFixture.FILE, "hud.editor_grid"));
        // Puts the piece back at its base so the repeated drag starts from the same place.
        HudPieces.reset(Piece.VITALS);
        drag(50, 220, 70, 227);
        // With the grid OFF the 20-pixel move comes back unsnapped.
        assertEquals(20, HudPieces.dx(Piece.VITALS));
    }

    @Test
    void cornerResizeStopsAtHalfAndTripleTheSize() {
        // The bottom-right grip, pulled far out and then past the opposite corner.
        drag(120, 260, 800, 470);
        // The grip at 120,260 is the bottom-right corner; reaching 800,470 would need a width of
        // 780 (7.8x) and a height of 270 (4.5x), and both clamp to 3.
        assertEquals(3.0, HudPieces.widthScale(Piece.VITALS), 1e-9);
        assertEquals(3.0, HudPieces.heightScale(Piece.VITALS), 1e-9);
        HudPieces.reset(Piece.VITALS);
        // Pulling to 0,0 goes past the top-left corner, which would make the size negative; both
        // scales clamp to 0.5.
        drag(120, 260, 0, 0);
        assertEquals(0.5, HudPieces.widthScale(Piece.VITALS), 1e-9);
        assertEquals(0.5, HudPieces.heightScale(Piece.VITALS), 1e-9);
    }

    @Test
    void rightClickResetsOnePartAndResetAllOfThem() {
        drag(50, 220, 70, 227);
        drawVitals();
        // Button 1 at 90,230 lands on the piece moved to 40..140 x 207..267, and resets that
        // piece's offset.
        editor.mouseClicked(90, 230, 1);
        assertFalse(HudPieces.moved());
        // A resize alone also counts as moved.
        drag(120, 260, 200, 300);
        assertTrue(HudPieces.moved());
        // Reset clears every piece at once.
        ScreenFixture.click(editor, "Reset", 0);
        assertFalse(HudPieces.moved());
    }
}
