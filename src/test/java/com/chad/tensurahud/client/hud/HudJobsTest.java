/*
 * Exercises the HUD in a started client at 854 x 480 with GUI scale 2, so 427 x 240 GUI units, by
 * rendering frames as images and counting or comparing pixels inside fixed frame-pixel boxes {x,
 * y, width, height}. Two static event listeners, registered once, record what a frame did:
 * guiPasses counts RenderGuiEvent.Pre and skipped collects the names of canceled layer events.
 * frame() clears both before rendering so each check sees exactly one frame. Config changes go
 * through ClientFixture.config; after each test the player, screen, style, skin and piece layout
 * return to defaults, after asserting no HUD piece failed.
 */
package com.chad.tensurahud.client.hud;

import static com.chad.tensurahud.ClientFixture.config;
import static com.chad.tensurahud.ClientFixture.count;
import static com.chad.tensurahud.ClientFixture.differ;
import static com.chad.tensurahud.ClientFixture.saved;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurahud.ClientFixture;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.tempest.HudBoardScreen;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.HudPieces.Piece;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.chad.tensurahud.client.layout.Rect;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;

/** The HUD as a player meets it in the started client: vitals, hidden layers, font, crosshair, covers, piece layout, Sage panel. */
class HudJobsTest {
    @TempDir
    static Path gameDir;
    static Client client;
    static Minecraft mc;
    // what the last frames did: Gui passes run and layers skipped
    static int guiPasses;
    /**
     * Names of the GUI layers whose Pre event ended canceled in the last frame.
     */
    static final Set<ResourceLocation> skipped = new HashSet<>();

    @BeforeAll
    static void start() {
        client = ClientFixture.start(gameDir, "tensura_gui");
        mc = client.minecraft();
        // One count per Gui pass, so 0 after a frame means the whole HUD pass was skipped.
        NeoForge.EVENT_BUS.addListener((RenderGuiEvent.Pre e) -> guiPasses++);
        // LOWEST priority with receiveCanceled true runs after every other listener and still gets
        // canceled events, so the final canceled state is the one recorded.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, (RenderGuiLayerEvent.Pre e) -> {
            if (e.isCanceled()) skipped.add(e.getName());
        });
        // Scale 2 makes each GUI unit two frame pixels, which the boxes below rely on; health,
        // magicule and aura start full.
        client.run("size 854 480 2", "login", "player health 20 20", "tensura magicule 800 800", "tensura aura 500 500", "tick");
    }

    @AfterEach
    void defaults() {
        // Checked before the reset so a failed piece is charged to the test that just ran.
        assertFalse(HudGate.broken(), "no HUD piece failed");
        client.run("player health 20 20", "player air 300", "open none");
        config("hud.style", "TEMPEST", "ui.skin", "TEMPEST", "hud.piece_offsets", List.of(), "hud.piece_sizes", List.of());
    }

    @Test
    void vitalsFollowThePlayerInTheChosenStyleAndSkin() {
        // Red pixels of the HP bar at full health, the baseline for the drop below.
        int full = count(frame(), VITALS, HudJobsTest::red);
        // Health 5 of 20 is a quarter, so the red fill must fall below half the full count.
        client.run("player health 5", "tick");
        BufferedImage tempest = frame();
        assertTrue(count(tempest, VITALS, HudJobsTest::red) < full / 2, "the HP bar follows the player's health");

        config("hud.style", "VERDANT_PACT");
        assertEquals(HudStyle.VERDANT_PACT, HudPieces.style());
        BufferedImage seven = frame();
        assertTrue(count(seven, VITALS, HudJobsTest::red) > 0);
        // More than 1000 differing pixels in the vitals box shows VERDANT_PACT draws its own board
        // and not TEMPEST's.
        assertTrue(differ(tempest, seven, VITALS) > 1000, "the seven-world board is drawn");

        config("hud.style", "PREDATOR");
        assertEquals(HudStyle.PREDATOR, HudPieces.style());
        assertTrue(count(frame(), VITALS, HudJobsTest::red) > 0);

        // the flat placeholder skin draws the player frame instead of a board
        config("hud.style", "TEMPEST", "ui.skin", "PLACEHOLDER");
        BufferedImage flat = frame();
        assertTrue(differ(tempest, flat, VITALS) > 1000);
        assertTrue(count(flat, VITALS, HudJobsTest::red) > 0);

        // the breath meter, while air is short
        client.run("player air 150", "tick");
        BufferedImage under = frame();
        // The meter's box comes back in GUI units for the 427 x 240 layout; the next line doubles
        // every field into frame pixels.
        Rect meter = BreathHud.bounds(HudFrame.layout(427, 240), HudFrame.model());
        assertFalse(meter.isEmpty());
        int[] box = {meter.x() * 2, meter.y() * 2, meter.w() * 2, meter.h() * 2};
        // Over w*h drawn pixels means more than a quarter of the box's 4*w*h frame pixels are
        // drawn.
        assertTrue(count(under, box, HudJobsTest::drawn) > meter.w() * meter.h());
        client.run("player air 300", "tick");
        // At full air (300) the meter is not drawn at all.
        assertEquals(0, count(frame(), box, HudJobsTest::drawn));
    }

    @Test
    void tensurasBarrierSeveranceAndReadyEvolutionEachShowTheirRowOnTheSevenWorldBoards() {
        config("hud.style", "VERDANT_PACT");
        BufferedImage plain = frame();
        // Frame pixels x 0..226, y 150..480, the lower-left region where the board rows sit.
        int[] rows = {0, 150, 226, 330};
        List<String> setAndCleared = List.of("barrier 40", "barrier 0", "severance 6", "severance 0", "evolution ready", "evolution none");
        // Entries come in pairs, a setting and its clearing: the setting must change over 200
        // pixels, and the clearing must bring back the plain frame exactly.
        for (int i = 0; i < setAndCleared.size(); i += 2) {
            client.run("tensura " + setAndCleared.get(i), "tick");
            assertTrue(differ(plain, frame(), rows) > 200, setAndCleared.get(i));
            client.run("tensura " + setAndCleared.get(i + 1), "tick");
            assertEquals(0, differ(plain, frame(), rows), setAndCleared.get(i + 1));
        }
    }

    @Test
    void theVanillaAndTensuraStatusHudStayHiddenUntilClassic() {
        // Tensura's preset and its three slots sit right of the action bar, where the HUD draws nothing
        int[] tensura = {620, 385, 180, 95};
        assertEquals(0, count(frame(), tensura, HudJobsTest::drawn));
        // Under TEMPEST exactly the replaced vanilla layers are canceled, no more and no fewer.
        assertEquals(HudEvents.REPLACED_VANILLA, skipped);

        config("hud.style", "CLASSIC");
        assertTrue(count(frame(), tensura, HudJobsTest::drawn) > 500);
        // CLASSIC cancels no layer at all.
        assertEquals(Set.of(), skipped);
    }

    @Test
    void theHudFontAndTheStylesCrosshair() {
        Font hud = mc.gui.getFont();
        // The HUD uses a font object of its own, and the differing width of the same text shows it
        // renders differently.
        assertNotSame(mc.font, hud);
        assertNotEquals(mc.font.width("Tempest Interface"), hud.width("Tempest Interface"));
        // the board's Crosshair group, where the vanilla sprite would be
        int[] centre = {427 - 40, 240 - 40, 80, 80};
        assertTrue(count(frame(), centre, HudJobsTest::drawn) > 100);

        config("hud.style", "CLASSIC");
        // CLASSIC gives the Gui the vanilla font back.
        assertSame(mc.font, mc.gui.getFont());
        assertEquals(0, count(frame(), centre, HudJobsTest::drawn), "no reticle of the HUD's");
    }

    @Test
    void aCoveringScreenSkipsTheHudPass() {
        // The chat command opens the board screen, which covers the HUD.
        client.run("chat /tempestui hudboard", "tick");
        assertInstanceOf(HudBoardScreen.class, client.screen());
        frame();
        // No Gui pass ran under the covering screen.
        assertEquals(0, guiPasses);
        // tensura_gui's screens and a container it themes
        for (String screen : List.of("codex", "reincarnation", "evolution", "inventory")) {
            client.run("open " + screen);
            frame();
            assertEquals(0, guiPasses, screen);
        }
        // the container leaves the HUD in view while tensura_gui's station shows over it, or without the container chrome
        client.run("addon station on");
        frame();
        assertEquals(1, guiPasses);
        // Switching the container chrome off also brings the pass back, with the station off.
        client.run("addon station off", "addon chrome off");
        frame();
        assertEquals(1, guiPasses);
        client.run("addon chrome on");
        // the chat box leaves the HUD in view
        client.run("open chat");
        // Chat is not a covering screen, so the pass still runs.
        frame();
        assertEquals(1, guiPasses);
    }

    @Test
    void withoutTensuraRebalancedTheSagePanelHoldsTensurasRowsAlone() {
        // Ten ticks looking at a zombie give the Sage panel time to show.
        client.run("mob zombie 3 4", "look zombie", "tick 10");
        BufferedImage panel = frame();
        client.run("look none", "mob clear");
        // Over 20,000 of the box's 27,900 frame pixels drawn.
        assertTrue(count(panel, new int[] {657, 225, 180, 155}, HudJobsTest::drawn) > 20_000, "the Sage panel");
        // where tensura_rebalanced's heading and lines would lengthen it
        assertEquals(0, count(panel, new int[] {657, 381, 180, 12}, HudJobsTest::drawn));
    }

    @Test
    void pieceOffsetsAndSizesMoveThePiecesOfTheirStyle() {
        BufferedImage before = frame();
        // Copied so the baseline keeps the values from before the config change.
        int[] base = HudPieces.bounds(Piece.VITALS).clone();
        // The iron_impact entry must not touch TEMPEST's vitals; it is checked after the style
        // switch below.
        config("hud.piece_offsets", List.of("tempest.vitals=30,-40", "iron_impact.vitals=9,9"), "hud.piece_sizes", List.of("tempest.vitals=1.5,1.5"));
        BufferedImage moved = frame();
        int[] now = HudPieces.bounds(Piece.VITALS);
        // Offsets add to the base position, and sizes scale width and height, rounded to whole
        // units.
        assertArrayEquals(new int[] {base[0] + 30, base[1] - 40, Math.round(base[2] * 1.5F), Math.round(base[3] * 1.5F)}, now);
        // the strip left of the moved panel, below the status panel, is empty now
        int[] strip = {0, base[1] * 2 + 8, now[0] * 2, base[3] * 2 - 8};
        assertTrue(count(before, strip, HudJobsTest::drawn) > 0);
        assertEquals(0, count(moved, strip, HudJobsTest::drawn));

        config("hud.style", "IRON_IMPACT");
        // Switching style picks up that style's own offset (9) and leaves its scale at 1.0, as no
        // iron_impact size was set.
        assertEquals(9, HudPieces.dx(Piece.VITALS));
        assertEquals(1.0, HudPieces.widthScale(Piece.VITALS));
    }

    @Test
    void anOlderLayoutVersionDropsTheOffsetsItsBoardsOutgrew() {
        // A layout from version 1 with a custom minimap offset, plus offsets for three styles.
        config("hud.refined_layout_version", 1, "hud.minimap_offset_x", 40,
                "hud.piece_offsets", List.of("predator.vitals=5,5", "slime.vitals=6,6", "iron_impact.vitals=7,7"));
        frame();
        // version 1 drops the uplifted boards' offsets, version 3 the seven-world ones and the minimap placement
        assertEquals(3, saved(InterfaceClientConfig.FILE_NAME, "hud.refined_layout_version"));
        // Of the three entries only slime's survives the upgrade.
        assertEquals(List.of("slime.vitals=6,6"), saved(InterfaceClientConfig.FILE_NAME, "hud.piece_offsets"));
        // The minimap offset is reset to the HudPieces default.
        assertEquals(HudPieces.MINIMAP_OFFSET_X, saved(InterfaceClientConfig.FILE_NAME, "hud.minimap_offset_x"));
    }

    @Test
    void aMistypedStyleInTheFileIsCorrectedToTheDefault() {
        config("hud.style", "VERDANT_PACT");
        // The mistyped name replaces a valid one, yet the value falls back to TEMPEST and not to
        // the VERDANT_PACT set just before.
        config("hud.style", "VERDANT_PAKT");
        assertEquals("TEMPEST", saved(InterfaceClientConfig.FILE_NAME, "hud.style"));
        assertEquals(HudStyle.TEMPEST, HudPieces.style());
        assertTrue(count(frame(), VITALS, HudJobsTest::red) > 0);
    }

    @Test
    void anEmptiedSkillSlotIsDrawnEmpty() {
        // Frame-pixel box round the first skill slot.
        int[] slot = {250, 380, 100, 40};
        BufferedImage empty = frame();
        client.run("skill 0 tensura:water_blade", "tick");
        assertTrue(differ(empty, frame(), slot) > 100, "the skill's icon is drawn");
        client.run("skill 0 none", "tick");
        // Clearing the slot restores the empty frame pixel for pixel.
        assertEquals(0, differ(empty, frame(), slot));
    }

    /**
     * Frame pixels x 0..226, y 200..480, the lower-left corner where the vitals are drawn.
     */
    static final int[] VITALS = {0, 200, 226, 280};

    /**
     * Clears the per-frame records first, so the counts describe only this frame.
     */
    private static BufferedImage frame() {
        guiPasses = 0;
        skipped.clear();
        return client.frame();
    }

    private static boolean drawn(int argb) {
        // Any pixel that differs from the world background counts as drawn by the HUD.
        return argb != Client.WORLD_BACKGROUND;
    }

    private static boolean red(int argb) {
        // Strong red with low green and blue, matching the HP bar's fill.
        return (argb >> 16 & 0xFF) > 150 && (argb >> 8 & 0xFF) < 90 && (argb & 0xFF) < 90;
    }
}
