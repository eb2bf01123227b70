package com.chad.tensurahud;

import com.chad.tensurahud.client.hud.HudGate;
import com.chad.tensurahud.client.hud.tempest.HudBoardScreen;
import com.chad.tensurahud.config.LegacyConfigMigration;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Client;

import static com.chad.tensurahud.ClientFixture.config;
import static com.chad.tensurahud.ClientFixture.count;
import static com.chad.tensurahud.ClientFixture.saved;
import static org.junit.jupiter.api.Assertions.*;

/** The mod's start, its config files, logout and reload, the board command, the station API and the theme pack, played through the started client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartJobsTest {
    @TempDir
    static Path game;
    static Client client;

    @BeforeAll
    static void start() throws Exception {
        // What an earlier version of the mod left: its client file, with a value out of range.
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/tensura_interface-client.toml"), "[hud]\n\tlow_hp_warning = -0.5\n");
        client = ClientFixture.start(game, "tensura_status_menus");
    }

    // Columns of the HP bar's red fill in the bottom-left corner, where the vitals sit.
    private static int redColumns(BufferedImage frame) {
        int columns = 0;
        for (int x = 0; x < frame.getWidth() / 2; x++) {
            for (int y = frame.getHeight() * 3 / 4; y < frame.getHeight(); y++) {
                int c = frame.getRGB(x, y);
                if ((c >> 16 & 255) > 150 && (c >> 8 & 255) < 100 && (c & 255) < 100) {
                    columns++;
                    break;
                }
            }
        }
        return columns;
    }

    // The skill icon's green, anywhere in the frame.
    private static int green(BufferedImage frame) {
        return count(frame, new int[] {0, 0, frame.getWidth(), frame.getHeight()}, rgb -> rgb == 0xFF00FF00);
    }

    private static void join() {
        if (client.minecraft().player == null) client.run("login");
    }

    @Test
    @Order(1)
    void theModLoadsWithItsMixinsAndDrawsThePlayersHealth() {
        String started = String.join("\n", client.startOutput());
        assertTrue(started.contains("1 mod(s) [tensura_hud]") && started.contains("2 config(s)"), started);
        assertFalse(started.contains("mixin failure") || started.contains("agent is not running"), started);
        String log = ClientFixture.log();
        assertTrue(log.contains("Optional integrations present:  | absent: curios"), log);
        assertTrue(log.contains("Tensura HUD client setup (client config enabled = true)"), log);
        assertTrue(log.contains("8-slot client self-check: C1 scroll=true numberKey=true"), log);

        join();
        client.run("player health 20", "tick 40");
        int full = redColumns(client.frame());
        client.run("player health 10", "tick 40");
        int half = redColumns(client.frame());
        assertTrue(full > 100, "full HP bar " + full);
        assertEquals(full / 2.0, half, 3, "half HP bar");
    }

    @Test
    @Order(2)
    void configFilesAreWrittenCorrectedCopiedOnceAndReloaded() throws Exception {
        // The old file was copied, then corrected into range; the old one stays; the rest is defaults.
        assertEquals(0.0, saved("tensura_hud-client.toml", "hud.low_hp_warning"));
        assertEquals("TEMPEST", saved("tensura_hud-client.toml", "hud.style"));
        assertEquals(true, saved("tensura_hud-common.toml", "skill_slots.clear_reserved_slots"));
        Path legacy = game.resolve("config/tensura_interface-client.toml");
        assertTrue(Files.exists(legacy));
        // Once only: the next start finds the new file and leaves it alone.
        Files.writeString(legacy, "[hud]\n\tlow_hp_warning = 0.5\n");
        LegacyConfigMigration.copyClient();
        assertEquals(0.0, saved("tensura_hud-client.toml", "hud.low_hp_warning"));

        // The file edited while playing, then re-read: the HUD steps aside and comes back.
        join();
        client.run("player health 20", "tick");
        config("hud.enabled", false);
        assertFalse(HudGate.active());
        assertEquals(0, redColumns(client.frame()));
        config("hud.enabled", true);
        assertTrue(redColumns(client.frame()) > 100);
    }

    @Test
    @Order(3)
    void logoutDropsHeldSkillKeysAndAReloadRefreshesSkillIcons() {
        join();
        // Slot 6's key U: a press and release in one session sends both.
        client.run("skill 8 tensura:water_blade", "key u press");
        int sent = client.packets().size();
        assertTrue(client.packets().getLast().toString().contains("Release"), client.packets().toString());
        // Held over a logout: the new session does not end a skill the old one started.
        client.run("key u down");
        assertEquals(sent + 1, client.packets().size());
        client.run("logout", "login", "skill 8 tensura:water_blade", "key u up");
        assertEquals(sent + 1, client.packets().size(), client.packets().toString());

        // An icon missing from the resources stays missing until F3+T, then shows.
        client.run("tick");
        assertEquals(0, green(client.frame()));
        resources().addPack("test/skill_icon", "packs/skill_icon", Pack.Position.TOP);
        assertEquals(0, green(client.frame()));
        client.run("reload", "tick");
        assertTrue(green(client.frame()) > 100);
    }

    private static ReloadableResourceManager resources() {
        return (ReloadableResourceManager) client.minecraft().getResourceManager();
    }

    @Test
    @Order(4)
    void theBoardCommandOpensTheBoardAndTheHudPassIsSkippedUnderIt() {
        join();
        AtomicInteger passes = new AtomicInteger();
        NeoForge.EVENT_BUS.addListener(RenderGuiEvent.Pre.class, e -> passes.incrementAndGet());
        client.run("chat /tempestui hudboard", "tick");
        assertInstanceOf(HudBoardScreen.class, client.screen());
        // The board's own art fills the view; the HUD behind it is not drawn.
        assertTrue(redColumns(client.frame()) > 100);
        assertEquals(0, passes.get());
        client.run("press escape");
        assertNull(client.screen());
        client.frame();
        assertEquals(1, passes.get());
        // The seven-world board stacks its groups at one point: it shows the dump alone, nothing under the text.
        config("hud.style", "VERDANT_PACT");
        client.run("chat /tempestui hudboard", "tick");
        BufferedImage board = client.frame();
        int background = board.getRGB(0, 479);
        assertEquals(854 * 280, count(board, new int[] {0, 200, 854, 280}, rgb -> rgb == background));
        config("hud.style", "TEMPEST");
        client.run("press escape");
    }

    @Test
    @Order(5)
    void otherModsFindTheHotbarSlotsThroughTheStationApi() throws Exception {
        join();
        client.run("tick");
        // As a station mod asks (the station line): a slot's rect on the last frame, the slot under the pointer, its station on the screen.
        float[] third = hotbarRect(client.run("station 2"));
        float[] fourth = hotbarRect(client.run("station 3"));
        int guiHeight = client.minecraft().getWindow().getGuiScaledHeight();
        assertTrue(third[3] <= guiHeight && third[1] > guiHeight * 3 / 4 && fourth[0] > third[2], third[0] + "," + third[1] + " " + fourth[0]);
        String over = "move " + (third[0] + third[2]) / 2 + " " + (third[1] + third[3]) / 2;
        assertTrue(client.run(over, "station 2").contains(") = 2; "));
        assertTrue(client.run("move 5 5", "station 2").contains(") = -1; "));
        Class<?> api = Class.forName("com.chad.tensurahud.client.hud.StationHudApi");
        assertTrue(Float.isNaN((float) api.getMethod("hintLeft", float.class, float.class, float.class, float.class).invoke(null, 100F, 427F, 1F, 0F)));
        // tensura_status_menus' station, opened over the inventory
        assertTrue(client.run("open inventory", "station 2").endsWith("= false"));
        assertTrue(client.run("addon station on", "station 2").endsWith("= true"));
        client.run("open none");
        // Inert while the HUD is off.
        config("hud.enabled", false);
        String off = client.run(over, "station 2");
        assertTrue(off.startsWith("hotbarRect(2) = null;") && off.contains(") = -1;"), off);
        config("hud.enabled", true);
    }

    // The rect a station line printed: "hotbarRect(n) = [x1, y1, x2, y2]; ..."
    private static float[] hotbarRect(String printed) {
        String[] numbers = printed.substring(printed.indexOf('[') + 1, printed.indexOf(']')).split(", ");
        float[] rect = new float[4];
        for (int i = 0; i < 4; i++) rect[i] = Float.parseFloat(numbers[i]);
        return rect;
    }

    @Test
    @Order(6)
    void theThemePackIsListedAndOn() {
        assertTrue(client.startOutput().contains("pack mod/tensura_hud:resourcepacks/theme (on)"), client.startOutput().toString());
    }

    @Test
    @Order(99)
    void aMissingBoardTurnsTheHudOffForTheSessionWithoutACrash() {
        join();
        AtomicInteger hearts = new AtomicInteger();
        NeoForge.EVENT_BUS.addListener(RenderGuiLayerEvent.Post.class, e -> {
            if (e.getName().equals(VanillaGuiLayers.PLAYER_HEALTH)) hearts.incrementAndGet();
        });
        client.run("player health 10", "tick");
        client.frame();
        assertEquals(0, hearts.get());
        // A resource pack names a board file that is not there.
        resources().addPack("test/missing_board", "packs/missing_board", Pack.Position.TOP);
        client.run("reload", "tick");
        client.frame();
        assertTrue(HudGate.broken());
        assertTrue(ClientFixture.log().contains("HUD failed in"), ClientFixture.log());
        // The vanilla HUD is back, and stays for the session.
        client.run("tick");
        assertEquals(0, redColumns(client.frame()));
        assertTrue(hearts.get() >= 2);
        // The board screen has nothing to show but its text.
        client.run("chat /tempestui hudboard", "tick");
        assertInstanceOf(HudBoardScreen.class, client.screen());
        client.frame();
        client.run("press escape");
    }
}
