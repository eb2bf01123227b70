package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.ClientFixture;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.HudPieces.Piece;
import com.chad.tensurahud.client.ui.UiFonts;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Client;

import static com.chad.tensurahud.ClientFixture.saved;
import static com.chad.tensurahud.client.frontend.ScreenFixture.click;
import static com.chad.tensurahud.client.frontend.ScreenFixture.find;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The config button's options page, the HUD page with its preview and the layout editor, played through the started
 * client with JourneyMap present, at GUI scale 1 (GUI units are frame pixels).
 */
class ScreenJobsTest {

    @TempDir
    static Path game;
    static Client client;

    @BeforeAll
    static void start() {
        client = ClientFixture.start(game, "journeymap");
        client.run("size 854 480 1", "login", "player health 12");
    }

    @BeforeEach
    void closeScreens() {
        client.run("open none");
    }

    private static String minimapFile() throws IOException {
        return Files.readString(game.resolve("journeymap/config/minimap.properties"));
    }

    // Where the frame shows the stand-in JourneyMap's green map (under the editor's grid), or null.
    private static Rectangle map(BufferedImage frame) {
        Rectangle found = null;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int c = frame.getRGB(x, y), g = c >> 8 & 255;
                if (g < (c >> 16 & 255) + 40 || g < (c & 255) + 40) continue;
                if (found == null) found = new Rectangle(x, y, 1, 1);
                else found.add(new Rectangle(x, y, 1, 1));
            }
        }
        return found;
    }

    // The first frame column of the HP bar's red fill in the bottom quarter, where the vitals sit.
    private static int hpColumn(BufferedImage frame) {
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = frame.getHeight() * 3 / 4; y < frame.getHeight(); y++) {
                int c = frame.getRGB(x, y);
                if ((c >> 16 & 255) > 150 && (c >> 8 & 255) < 100 && (c & 255) < 100) return x;
            }
        }
        return -1;
    }

    private static boolean samePixels(BufferedImage a, BufferedImage b, Rectangle r) {
        for (int y = r.y; y < r.y + r.height; y++) for (int x = r.x; x < r.x + r.width; x++) if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
        return true;
    }

    @Test
    void optionsThenHudPageThenEditorMoveTheVitalsAndSaveAtOnce() {
        client.run("tick");
        int hpBefore = hpColumn(client.frame());
        client.run("open config");
        assertInstanceOf(UserInterfaceScreen.class, client.screen());
        // each typeface choice gives the game's text a face of its own; the round comes back to the first
        Set<Font> faces = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int i = 0; i < UiFonts.Choice.values().length; i++) {
            faces.add(client.minecraft().gui.getFont());
            click(client.screen(), "Font", 0);
        }
        assertEquals(UiFonts.Choice.values().length, faces.size());
        click(client.screen(), "Font", 0);
        click(client.screen(), "High contrast", 0);
        assertEquals("ENGRAVED", saved("tensura_hud-client.toml", "ui.font"));
        assertEquals(true, saved("tensura_hud-client.toml", "ui.high_contrast"));

        click(client.screen(), "HUD...", 0);
        assertInstanceOf(HudSettingsScreen.class, client.screen());
        // A themed type's tooltip says what it is and stops there, before the cycle hint: it promises no HUD width.
        click(client.screen(), "HUD type", 0);
        client.frame();
        String shown = client.run("print");
        assertTrue(shown.contains("\"HUD type: Slime\"") && shown.contains("tooltip: A themed type with its own artwork: an emblem and three bars"
                + " bottom-left, the skills round the preset over the hotbar.  Click"), shown);
        click(client.screen(), "HUD type", 1);
        assertTrue(find(client.screen(), "Customise layout").active, "a world is loaded");
        click(client.screen(), "Customise layout", 0);
        assertInstanceOf(HudEditScreen.class, client.screen());
        client.frame();
        int[] vitals = HudPieces.bounds(Piece.VITALS);
        int x = vitals[0] + vitals[2] / 2, y = vitals[1] + vitals[3] / 2;
        client.run("drag " + x + " " + y + " " + (x + 60) + " " + y);
        click(client.screen(), "Done", 0);
        assertInstanceOf(HudSettingsScreen.class, client.screen());
        assertEquals(List.of("tempest.vitals=60,0"), saved("tensura_hud-client.toml", "hud.piece_offsets"));

        // Back in the game, the vitals are drawn where they were put.
        client.run("press escape", "press escape", "tick");
        assertNull(client.screen());
        assertEquals(hpBefore + 60, hpColumn(client.frame()));
        // A fast drag past the left edge (many pointer events before the next frame) stops with the vitals at the edge.
        client.run("open config");
        click(client.screen(), "HUD...", 0);
        click(client.screen(), "Customise layout", 0);
        client.frame();
        client.run("drag " + (x + 60) + " " + y + " 0 " + y);
        click(client.screen(), "Done", 0);
        assertEquals(List.of("tempest.vitals=" + -HudPieces.baseBounds(Piece.VITALS)[0] + ",0"), saved("tensura_hud-client.toml", "hud.piece_offsets"));
        // The HUD page's Reset puts them back and saves; its Done goes back to the options page.
        click(client.screen(), "Reset layout", 0);
        assertEquals(List.of(), saved("tensura_hud-client.toml", "hud.piece_offsets"));
        click(client.screen(), "Done", 0);
        assertInstanceOf(UserInterfaceScreen.class, client.screen());
    }

    @Test
    void previewZoomStaysWithinOneToFourTimesAndPanStopsAtTheCanvasEdge() {
        client.run("open config");
        click(client.screen(), "HUD...", 0);
        // The game draws a frame as soon as the page opens, before any input: the preview starts at the whole canvas.
        client.frame();
        AbstractWidget in = find(client.screen(), "+");
        // The preview sits below the zoom buttons, right-aligned with them; a box well inside it.
        Rectangle inside = new Rectangle(in.getX() + in.getWidth() - 440, in.getY() + 40, 420, 180);
        int cx = (int) inside.getCenterX(), cy = (int) inside.getCenterY();
        String neutral = "move 5 " + cy;

        // The zoom label and buttons follow the zoom when drawn.
        client.run("move " + cx + " " + cy);
        for (int i = 0; i < 10; i++) client.run("scroll 1");
        client.run(neutral);
        client.frame();
        assertNotNull(find(client.screen(), "400%"));
        assertFalse(find(client.screen(), "+").active);
        // Dragged right and up, the canvas follows until its bottom-left corner (where the vitals are) meets the panel's.
        String pan = "drag " + inside.x + " " + (cy + 60) + " " + (inside.x + inside.width) + " " + (cy - 90);
        client.run(pan, neutral);
        BufferedImage once = client.frame();
        client.run(pan, pan, neutral);
        BufferedImage thrice = client.frame();
        client.run(pan, neutral);
        assertFalse(samePixels(once, thrice, inside), "the later drags still pan");
        assertTrue(samePixels(thrice, client.frame(), inside), "the fourth drag finds the corner");

        client.run("move " + cx + " " + cy);
        for (int i = 0; i < 10; i++) client.run("scroll -1");
        client.run(neutral);
        BufferedImage whole = client.frame();
        assertNotNull(find(client.screen(), "100%"));
        assertFalse(find(client.screen(), "-").active);
        // At 100% the whole canvas shows, so there is nothing to pan.
        client.run(pan, neutral);
        assertTrue(samePixels(whole, client.frame(), inside));
    }

    @Test
    void theJourneyMapMapIsMovedResizedResetAndSavedInTheEditor() throws IOException {
        client.run("open config");
        click(client.screen(), "HUD...", 0);
        click(client.screen(), "Customise layout", 0);
        Rectangle map = map(client.frame());
        assertNotNull(map, "the map is drawn in the editor");
        assertTrue(map.x > 600 && map.y < 20, "JourneyMap's corner, top right: " + map);

        // Moved by its body, saved on release.
        client.run("drag " + (int) map.getCenterX() + " " + (int) map.getCenterY() + " " + ((int) map.getCenterX() - 200) + " " + ((int) map.getCenterY() + 140));
        Rectangle moved = map(client.frame());
        assertEquals(new Point(map.x - 200, map.y + 140), moved.getLocation());
        assertEquals(map.width, moved.width, 1);
        assertTrue(minimapFile().contains("position=Custom"), minimapFile());

        // Pulled out by its bottom-right grip (just outside the bezel round the map), it grows.
        int gx = moved.x + moved.width + 6, gy = moved.y + moved.height + 6;
        client.run("drag " + gx + " " + gy + " " + (gx + 60) + " " + (gy + 60));
        Rectangle grown = map(client.frame());
        assertTrue(grown.width > map.width + 40 && grown.x == moved.x && grown.y == moved.y, "grown " + grown);
        assertFalse(minimapFile().contains("sizePercent=30"), minimapFile());

        // A right-click puts it back where JourneyMap places it; Done saves that.
        client.run("click " + (int) grown.getCenterX() + " " + (int) grown.getCenterY() + " right");
        Rectangle back = map(client.frame());
        assertEquals(map.getLocation(), back.getLocation());
        assertEquals(map.width, back.width, 1);
        click(client.screen(), "Done", 0);
        assertInstanceOf(HudSettingsScreen.class, client.screen());
        assertTrue(minimapFile().contains("position=TopRight") && minimapFile().contains("sizePercent=30"), minimapFile());
    }
}
