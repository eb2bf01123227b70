package com.chad.tensurahud.client.compat;

import static com.chad.tensurahud.ClientFixture.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurahud.ClientFixture;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.HudFrame;
import com.chad.tensurahud.client.hud.HudSpace;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.layout.OverlayPlacement;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.SmoothText;
import com.chad.tensurahud.mixin.client.FontAccessor;
import com.johnadmin.elitetensura.client.VoiceQueueClient;

import dev.ftb.mods.ftblibrary.util.PanelPositioning;
import dev.ftb.mods.ftbquests.client.FTBQuestsClientConfig;
import journeymap.client.JourneymapClient;
import journeymap.client.properties.MiniMapProperties;
import journeymap.client.ui.UIManager;
import journeymap.client.ui.minimap.Position;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntPredicate;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.FontTexture;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.ReloadableResourceManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;

/** The other mods' parts of the HUD as a player meets them in the started client, every optional mod present. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IntegrationJobsTest {
    @TempDir
    static Path gameDir;
    static Path config;
    static Client client;
    static Minecraft mc;

    @BeforeAll
    static void start() throws IOException {
        // what the player's other mods left in the config folder: old defaults, one value changed by hand
        config = Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(config.resolve("irons_spellbooks-client.toml"), """
                [UI]
                \t[UI.ManaBar]
                \t\tmanaBarYOffset = 0
                \t[UI.SpellBar]
                \t\tspellBarAnchor = "Hotbar"
                \t\tspellBarDisplay = "Never"
                """);
        Files.writeString(Files.createDirectories(config.resolve("tensura/EliteTensura")).resolve("ClientHud.toml"), """
                [VOID_EDGE_HUD]
                \toffsetY = 47
                [ASTRAL_EDGE_HUD]
                \toffsetY = 60
                """);
        // a folder where FTB Quests saves its client config: the first save fails
        Files.createDirectories(config.resolve("ftbquests-client.snbt"));
        client = ClientFixture.start(gameDir, "ftbquests", "journeymap", "ftbchunks", "quark", "tennogamenolife", "elitetensura",
                "tensura_rebalanced", "tensura_quests", "tensura_teams");
        mc = client.minecraft();
    }

    @Test
    @Order(1)
    void joinMigratesOnceAndTheQuestTrackerFollowsTheWindow() throws Exception {
        client.run("size 854 480 2", "login", "tick");
        // the other mods' old defaults are moved once; a hand-set value stays
        Path irons = config.resolve("irons_spellbooks-client.toml");
        awaitFile(irons, "manaBarYOffset = 33", "spellBarAnchor = \"TopLeft\"", "spellBarDisplay = \"Never\"");
        awaitFile(config.resolve("tensura/EliteTensura/ClientHud.toml"), "offsetY = 116", "offsetY = 60");
        // FTB Quests' file could not be written: the tracker migration is retried on the next join
        assertFalse(InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_FTBQUESTS_V1));
        assertTrue(ClientFixture.log().contains("FTB Quests tracker migration failed (will retry on the next join)"));

        Files.delete(config.resolve("ftbquests-client.snbt"));
        Files.writeString(irons, Files.readString(irons).replace("= 33", "= 0"));
        client.run("logout", "login", "tick");
        assertTrue(InterfaceClientConfig.get(InterfaceClientConfig.HUD_MIGRATED_FTBQUESTS_V1));
        awaitFile(config.resolve("ftbquests-client.snbt"), "ui.pinned_quests_pos: \"bottom_right\"", "ui.pinned_quests_inset_x: 2",
                "ui.pinned_quests_scale: 0.75d");
        assertTrue(Files.readString(irons).contains("manaBarYOffset = 0"), "the re-anchoring ran once");

        // the tracker's corner and size follow the HUD's tier as the window changes
        // with the HUD's minimap at twice the size, the tracker sits above it
        ClientFixture.config("hud.minimap_scale", 2.0);
        client.run("size 1920 1080 2", "tick");
        assertEquals(PanelPositioning.BOTTOM_RIGHT, FTBQuestsClientConfig.PINNED_QUESTS_POS.get());
        assertEquals(0.75, FTBQuestsClientConfig.PINNED_QUESTS_SCALE.get());
        assertEquals(234, FTBQuestsClientConfig.PINNED_QUESTS_INSET_Y.get());
        ClientFixture.config("hud.minimap_scale", 1.0);
        client.run("size 640 360 2", "tick");
        assertEquals(PanelPositioning.TOP_LEFT, FTBQuestsClientConfig.PINNED_QUESTS_POS.get());
        assertEquals(0.5, FTBQuestsClientConfig.PINNED_QUESTS_SCALE.get());
        client.run("size 854 480 2", "tick");
    }

    @Test
    void tensurasAnalysisPanelIsRepaintedAsTheSagePanel() {
        inWorld();
        int[] right = {640, 240, 214, 180};
        client.run("mob zombie 8 3", "look none", "tick 10");
        assertEquals(0, count(client.frame(), right, IntegrationJobsTest::navy));
        client.run("look zombie", "tick 10");
        assertTrue(count(client.frame(), right, IntegrationJobsTest::navy) > 10_000, "the Sage panel's plate");
        // tensura_rebalanced's heading and its two lines lengthen the plate: its right margin, which no text reaches, runs further down
        int[] margin = {830, 0, 2, 480};
        int plate = count(client.frame(), margin, IntegrationJobsTest::navy);
        client.run("addon resist zombie fire 50", "addon nullify zombie poison", "tick 10");
        assertTrue(count(client.frame(), margin, IntegrationJobsTest::navy) > plate + 2 * 10, plate + " rows");
        client.run("look none", "mob clear");
    }

    @Test
    void journeyMapIsFittedAroundTheHudAndFtbChunksMapIsSmoothed() {
        inWorld();
        // the player's JourneyMap settings: a large map in the bottom-right corner, where the HUD's bars are
        MiniMapProperties map = JourneymapClient.getInstance().getActiveMiniMapProperties();
        map.position.set(Position.BottomRight);
        map.sizePercent.set(60);
        UIManager.INSTANCE.getMiniMap().updateDisplayVars(true, false);
        try {
            client.run("tick");
            BufferedImage frame = client.frame();
            assertTrue(count(frame, new int[] {0, 0, 854, 480}, rgb -> rgb == 0xFF4F7942) > 10_000, "the map is drawn");
            assertEquals(0, inHud(frame, rgb -> rgb == 0xFF4F7942), "clear of the HUD");
            // JourneyMap itself would put it 4 pixels above the bottom edge
            assertEquals(-1, top(frame, new int[] {0, 400, 854, 80}, rgb -> rgb == 0xFF4F7942));
        } finally {
            map.position.set(Position.TopRight);
            map.sizePercent.set(30);
            UIManager.INSTANCE.getMiniMap().updateDisplayVars(true, false);
        }

        // FTB Chunks' map texture is refreshed every frame and sampled smoothly; its text is in the HUD's face
        ResourceLocation ftbMap = ResourceLocation.fromNamespaceAndPath("ftbchunks", "minimap");
        AbstractTexture shown = mc.getTextureManager().getTexture(ftbMap);
        client.run("tick");
        assertNotSame(shown, mc.getTextureManager().getTexture(ftbMap), "rebuilt though the player stayed in the chunk");
        assertTrue(mc.getTextureManager().getTexture(ftbMap).isLinear());
    }

    @Test
    void hudFontsUseThePageOfTheGuiScaleAndSmoothText() {
        inWorld();
        Function<ResourceLocation, FontSet> sets = ((FontAccessor) mc.font).tensurahud$fontSets();
        ResourceLocation sans = ResourceLocation.fromNamespaceAndPath("tensura_hud", "sans_10");
        client.run("size 1281 720 3");
        assertEquals("tensura_hud:sans_10_g3", sets.apply(sans).name().toString());
        client.run("size 854 480 1");
        assertEquals(sans, sets.apply(sans).name());
        client.run("size 854 480 2");
        assertEquals("tensura_hud:sans_10_g2", sets.apply(sans).name().toString());
        // a pack's scale pages are used once the fonts are reloaded with them, not before
        ResourceLocation probe = ResourceLocation.fromNamespaceAndPath("tensura_hud", "probe");
        ((ReloadableResourceManager) mc.getResourceManager()).addPack("test/scale_pages", "packs/scale_pages", Pack.Position.TOP);
        assertEquals(probe, sets.apply(probe).name());
        client.run("reload");
        assertEquals("tensura_hud:probe_g2", sets.apply(probe).name().toString());
        ResourceLocation vanilla = ResourceLocation.withDefaultNamespace("default");
        assertEquals(vanilla, sets.apply(vanilla).name());

        // a text draw sets its texture's filter: smooth inside the HUD's smooth-text pass only
        FontTexture glyphs = sets.apply(sans).texture();
        glyphs.setFilter(false, false);
        assertFalse(glyphs.isLinear());
        SmoothText.run(2F, () -> glyphs.setFilter(false, false));
        assertTrue(glyphs.isLinear());
    }

    @Test
    void otherModsKeysAndTextsMakeRoomForTheHud() throws Exception {
        inWorld();
        // Quark's hotbar key comes without a default, so Z stays Tensura's
        assertTrue(binding("quark.keybind.change_hotbar").isUnbound());

        // Tenno's charge text sits above the HUD instead of on its bars
        client.run("addon charge 0.6", "tick");
        BufferedImage charge = client.frame();
        int[] column = {387, 0, 80, 480};
        // Tenno draws it 50 units above the bottom edge, on the HUD's skill bar
        int textTop = top(charge, column, rgb -> rgb == 0xFFFFFFFF);
        assertTrue(textTop > 0 && textTop < 480 - 100 - 40, "charge text at " + textTop);
        assertEquals(0, inHud(charge, rgb -> rgb == 0xFFFFFFFF));
        client.run("addon charge off");

        // EliteTensura's notice in the HUD's own style, held for the reading time the HUD gives it
        int[] top = {0, 0, 854, 120};
        client.run("addon voice Sage Confirmed.", "tick 30");
        BufferedImage notice = client.frame();
        assertTrue(count(notice, top, rgb -> rgb == 0xFFF4F1E8) > 50, "ivory lettering");
        assertEquals(0, count(notice, top, rgb -> rgb == 0xFFFFD36B), "no native speaker plate");
        client.run("tick 30");
        assertTrue(count(client.frame(), top, rgb -> rgb == 0xFFF4F1E8) > 50, "still readable at 3 s");
        assertNotNull(VoiceQueueClient.current(), "past the native 2.5 s");
        client.run("tick 40");
        assertNull(VoiceQueueClient.current());
    }

    @Test
    void theHudKeepsClearOfBossBarsAndOtherModsPanels() {
        inWorld();
        int[] top = {0, 0, 854, 200};
        try {
            client.run("boss Ifrit 0.7", "addon voice Sage Confirmed.", "tick 30");
            // one row, centred under the top edge
            Rect bars = HudSpace.bossBarBounds();
            assertEquals(new Rect(122, bars.y(), 182, 19), bars);
            assertTrue(bars.y() < 8);
            int notice = top(client.frame(), top, rgb -> rgb == 0xFFF4F1E8);
            assertTrue(notice > bars.bottom() * 2, "the notice below the boss bar");

            // a quest panel at the top: the boss bars are expected beside it
            client.run("addon quest 110 0 200 40", "tick");
            assertTrue(HudSpace.bossBarBounds().y() >= 40 || HudSpace.bossBarBounds().x() >= 310);
            assertTrue(top(client.frame(), top, rgb -> rgb == 0xFFF4F1E8) > 40 * 2, "the notice below the panel");

            // the party panel and the duel banner across the top leave no room beside them
            client.run("addon quest off", "addon party 100 0 110 45", "addon duel 210 0 120 45", "tick");
            assertTrue(HudSpace.bossBarBounds().y() >= 45);
            assertTrue(top(client.frame(), top, rgb -> rgb == 0xFFF4F1E8) > 45 * 2);

            // the panels hidden, all is back in its place
            client.run("addon party off", "addon duel off", "tick");
            assertEquals(bars, HudSpace.bossBarBounds());
            assertEquals(notice, top(client.frame(), top, rgb -> rgb == 0xFFF4F1E8));

            // the effect icons move off a party panel where they would be
            client.run("effect speed 30", "tick");
            Rect own = HudSpace.effects(427, 240, true);
            client.run("addon party " + own.x() + " " + own.y() + " " + own.w() + " " + own.h(), "tick");
            assertTrue(OverlayPlacement.clear(HudSpace.effects(427, 240, true), List.of(own), 0), "effects at " + HudSpace.effects(427, 240, true));
        } finally {
            client.run("addon quest off", "addon party off", "addon duel off", "boss clear", "effect clear");
            VoiceQueueClient.clear();
        }
    }

    @Test
    void theRadarOfABoardThatHasOnePlotsHostileMobsInRange() throws Exception {
        inWorld();
        Rect status = HudSpace.pieceBounds(HudFrame.layout(427, 240), HudPieces.Piece.STATUS).getFirst();
        // the radar sits above the status panel
        int[] above = {status.x() * 2, (status.y() - 40) * 2, status.w() * 2, 80};
        try {
            ClientFixture.config("hud.style", "GREAT_SAGE_RETICLE");
            client.run("mob cow 3 3", "mob zombie 40 0");
            assertEquals(0, sweep(above), "a cow, and a zombie out of range");
            client.run("mob zombie 6 6");
            assertTrue(sweep(above) > 20, "a blip for the zombie");
            client.run("mob clear", "tick 80");
            assertEquals(0, count(client.frame(), above, IntegrationJobsTest::blip), "gone once swept away");
        } finally {
            ClientFixture.config("hud.style", "TEMPEST");
            client.run("mob clear");
        }
    }

    // the most blip pixels in one frame over a sweep of the board's radar (2 s)
    private static int sweep(int[] box) {
        int most = 0;
        for (int i = 0; i < 8; i++) {
            client.run("tick 5");
            most = Math.max(most, count(client.frame(), box, IntegrationJobsTest::blip));
        }
        return most;
    }

    private static boolean blip(int rgb) {
        return (rgb >> 16 & 0xFF) > (rgb >> 8 & 0xFF) + 60;
    }

    private static void inWorld() {
        if (mc.player == null) client.run("size 854 480 2", "login", "tick");
    }

    // the game's own key mappings by name (what the controls screen lists)
    private static KeyMapping binding(String name) throws ReflectiveOperationException {
        var all = KeyMapping.class.getDeclaredField("ALL");
        all.setAccessible(true);
        KeyMapping mapping = ((Map<?, ?>) all.get(null)).entrySet().stream().filter(e -> e.getKey().equals(name))
                .map(e -> (KeyMapping) e.getValue()).findFirst().orElse(null);
        assertNotNull(mapping, name);
        return mapping;
    }

    // config files are written in the background: waits for the lines to arrive
    private static void awaitFile(Path file, String... lines) throws Exception {
        String text = "";
        for (int i = 0; i < 100; i++) {
            text = Files.isRegularFile(file) ? Files.readString(file) : "";
            String now = text;
            if (java.util.Arrays.stream(lines).allMatch(now::contains)) return;
            Thread.sleep(50);
        }
        throw new AssertionError(file + " holds:\n" + text);
    }

    // matching pixels inside the HUD's pieces
    private static int inHud(BufferedImage image, IntPredicate test) {
        int n = 0;
        for (Rect r : HudSpace.primary(HudFrame.layout(427, 240))) n += count(image, new int[] {r.x() * 2, r.y() * 2, r.w() * 2, r.h() * 2}, test);
        return n;
    }

    private static boolean navy(int rgb) {
        return (rgb >> 16 & 0xFF) < 24 && (rgb >> 8 & 0xFF) < 40 && (rgb & 0xFF) < 64;
    }

    // the first row in the box holding a matching pixel, or -1
    private static int top(BufferedImage image, int[] box, IntPredicate test) {
        for (int y = box[1]; y < box[1] + box[3]; y++) {
            for (int x = box[0]; x < box[0] + box[2]; x++) if (test.test(image.getRGB(x, y))) return y;
        }
        return -1;
    }
}
