/*
 * Checks the pieces around the HUD in a started client with the trnightmare addon at 854 x 480,
 * GUI scale 2: the action bar's items and skill slots, other layers kept clear of the HUD, the
 * Left Alt ledger and preset toast, the lifted chat, and skill notices from system chat. A
 * HIGH-priority listener on RenderGuiLayerEvent.Post records each layer's pose translation in
 * moved, so tests can read how far the HUD shifted a layer. Boxes are kept as GUI-unit corners
 * {x1, y1, x2, y2} and turned into frame-pixel {x, y, width, height} by pixels() before counting
 * or comparing. After each test, input, items, effects, addon state, preset, skill slots and
 * layout are reset, and 40 ticks let timed overlays end.
 */
package com.chad.tensurahud.client.hud;

import static com.chad.tensurahud.ClientFixture.config;
import static com.chad.tensurahud.ClientFixture.count;
import static com.chad.tensurahud.ClientFixture.differ;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurahud.ClientFixture;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.skill.HudSkills;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.TempestAnim;
import com.chad.tensurahud.client.hud.tempest.TempestOverlays;
import com.chad.tensurahud.client.hud.view.HudViews;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.widget.SkillAnchors;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;

/** The action bar, the overlays around the HUD, the lifted chat and the skill notices, as a player meets them. */
class OverlayJobsTest {
    @TempDir
    static Path gameDir;
    static Client client;
    static Minecraft mc;
    /** Where each layer drew in the last frame: the x and y its pose was moved by. */
    static final Map<ResourceLocation, float[]> moved = new HashMap<>();

    @BeforeAll
    static void start() {
        client = ClientFixture.start(gameDir, "trnightmare");
        mc = client.minecraft();
        // HIGH runs before the HUD's own Post listener pops what its Pre pushed
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, (RenderGuiLayerEvent.Post e) -> {
            // m30 and m31 are the translation column of the JOML matrix, i.e. the x and y the pose
            // was moved by.
            Matrix4f m = e.getGuiGraphics().pose().last().pose();
            moved.put(e.getName(), new float[] {m.m30(), m.m31()});
        });
        // Scale 2 gives 427 x 240 GUI units, the size layout() and the boxes below assume.
        client.run("size 854 480 2", "login", "tick");
    }

    @AfterEach
    void settle() {
        client.run("key key.keyboard.left.alt up", "open none", "effect clear", "player item 1 minecraft:air",
                "player item offhand minecraft:air", "addon deepstorage off", "tensura preset 1");
        // Clears skill indices 0 through 10, which covers the reserved index 3 used for the deep
        // bar.
        for (int slot = 0; slot < 11; slot++) client.run("skill " + slot + " none");
        config("hud.style", "TEMPEST", "hud.piece_offsets", List.of());
        // notices, toasts and the ledger run out
        client.run("tick 40");
    }

    @Test
    void theActionBarDrawsItemsTheOffhandAndTheSkillSlots() {
        BufferedImage bare = client.frame();
        // Skill 1 gets mode 2 of 3, and skill 6 gets a 100-tick cooldown.
        client.run("player item 1 minecraft:diamond_sword", "player item offhand minecraft:shield", "skill 0 tensura:water_blade",
                "skill 1 tensura:magic_sense modes=3 2", "skill 6 tensura:fire_bolt", "skill cooldown 6 100", "tick");
        BufferedImage full = client.frame();
        // Hotbar slot boxes in GUI units {x1, y1, x2, y2}: slot 1, slot 2 and the last slot.
        float[] first = HudHotbar.rect(0), second = HudHotbar.rect(1), last = HudHotbar.rect(8);
        assertTrue(differ(bare, full, pixels(first)) > 100, "the sword in hotbar slot 1");
        assertEquals(0, differ(bare, full, pixels(second)), "an empty hotbar slot stays empty");
        // The offhand cell is taken as 2 to 30 GUI units right of the last hotbar slot, over the
        // same vertical span.
        float[] offhand = {last[2] + 2, last[1], last[2] + 30, last[3]};
        assertTrue(differ(bare, full, pixels(offhand)) > 10, "the shield in the offhand cell");

        assertTrue(differ(bare, full, pixels(skill(0))) > 50, "the blade's icon on slot 1");
        assertEquals(0, differ(bare, full, pixels(skill(2))), "an empty skill slot stays empty");
        // Skill index 6 is drawn on UI slot index 3.
        assertTrue(differ(bare, full, pixels(skill(3))) > 50, "the cooling fire bolt on slot 4");
        assertTrue(HudSkills.slot(3).onCooldown);
        // 100 ticks at 20 ticks per second show as 5 seconds.
        assertEquals(5, HudSkills.slot(3).cooldownSeconds);
        assertEquals("Z X C M4 ~ U F6 F9", String.join(" ", IntStream.range(0, 8).mapToObj(i -> HudSkills.slot(i).keyLabel).toList()));
        // the mode markers show under the slot while Left Alt is held: mode 3 of 3
        assertEquals(2, HudSkills.slot(1).mode);
        client.run("key key.keyboard.left.alt down", "tick");
        float[] sense = skill(1);
        // A 12-unit band directly under the icon, where the markers appear.
        float[] below = {sense[0], sense[3], sense[2], sense[3] + 12};
        assertTrue(differ(full, client.frame(), pixels(below)) > 10, "the mode markers");

        // the offhand emptied draws as before
        client.run("key key.keyboard.left.alt up", "player item offhand minecraft:air", "tick");
        assertEquals(0, differ(bare, client.frame(), pixels(offhand)));

        // the deep bar while TR Nightmare's deep storage is open, with the skill of reserved index 3
        client.run("skill 3 tensura:water_blade", "tick");
        BufferedImage shut = client.frame();
        // The deep bar stays hidden until the addon's deep storage opens.
        assertFalse(HudFrame.deepShown());
        client.run("addon deepstorage on", "tick");
        assertTrue(HudFrame.deepShown());
        assertEquals(ResourceLocation.fromNamespaceAndPath("tensura", "water_blade"), HudSkills.deep(0).skillId);
        // The first rect of the SKILLS piece is the column the deep slots fill.
        Rect column = HudSpace.pieceBounds(layout(), HudPieces.Piece.SKILLS).getFirst();
        assertTrue(differ(shut, client.frame(), pixels(box(column))) > 500, "the deep slots drawn");
    }

    @Test
    void overlaysKeepClearOfTheHud() {
        client.run("player item 1 minecraft:diamond_sword", "effect speed 30", "effect poison 30", "tick");
        BufferedImage f = client.frame();
        HudLayout l = layout();
        // other mods' stacks start above the HUD
        assertEquals(l.toGuiY(l.stackHeight()), mc.gui.leftHeight);
        assertEquals(l.toGuiY(l.stackHeight()), mc.gui.rightHeight);
        // the held item's name sits over the stack
        int nameY = 240 - HudLayers.itemNameShift(mc, l);
        assertTrue(count(f, pixels(new float[] {150, nameY, 277, nameY + 9}), OverlayJobsTest::white) > 20, "the item name over the HUD");
        // and follows the action block where the player moved it
        config("hud.piece_offsets", List.of("tempest.action=0,-12"));
        assertTrue(count(client.frame(), pixels(new float[] {150, nameY - 12, 277, nameY - 3}), OverlayJobsTest::white) > 20);
        // The old line's place no longer holds white text.
        assertEquals(0, count(client.frame(), pixels(new float[] {150, nameY + 1, 277, nameY + 9}), OverlayJobsTest::white));
        // the effect icons moved into their placed box
        Rect def = HudSpace.effects(427, 240, false);
        Rect placed = HudSpace.effects(427, 240, true);
        assertNotEquals(def, placed);
        assertEquals(placed.x() - def.x(), moved.get(VanillaGuiLayers.EFFECTS)[0]);
        assertEquals(placed.y() - def.y(), moved.get(VanillaGuiLayers.EFFECTS)[1]);

        // the action-bar message rises above the open ledger, still on the screen
        client.run("key key.keyboard.left.alt down", "tick 60");
        BufferedImage open = client.frame();
        client.run("system Hello overlay", "tick");
        BufferedImage shown = client.frame();
        // A negative offset moves the message up, above the ledger.
        int lift = HudEvents.overlayMessageOffset(mc.gui, layout());
        assertTrue(lift < 0);
        assertEquals(lift, moved.get(VanillaGuiLayers.OVERLAY_MESSAGE)[1]);
        // Compares the left half above the ledger's top, where the raised message must now show.
        assertTrue(differ(open, shown, pixels(new float[] {0, 0, 427, TempestOverlays.ledgerBounds(layout()).y()})) > 20, "the message");

        // a known foreign overlay is lifted over the name line and put back after its layer
        GuiGraphics g = new GuiGraphics(mc, new MultiBufferSource.BufferSource());
        ResourceLocation blade = ResourceLocation.fromNamespaceAndPath("malum", "hidden_blade_cooldown");
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(g, mc.getTimer(), blade, (gg, dt) -> {}));
        // Pre translates the known foreign layer up by the lift HudEvents.foreignLift computes.
        assertEquals(HudEvents.foreignLift(l, 36, 14), g.pose().last().pose().m31());
        assertTrue(g.pose().last().pose().m31() < 0);
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(g, mc.getTimer(), blade, (gg, dt) -> {}));
        // Post takes the translation off again, back to 0.
        assertEquals(0, g.pose().last().pose().m31());
    }

    @Test
    void theLedgerShowsWhileLeftAltIsHeldAndTheToastAfterAPresetChange() {
        client.run("skill 0 tensura:water_blade", "player item 1 minecraft:diamond_sword", "tick");
        BufferedImage before = client.frame();
        client.run("key key.keyboard.left.alt down", "tick 60");
        Rect ledger = TempestOverlays.ledgerBounds(layout());
        assertFalse(ledger.isEmpty());
        assertTrue(differ(before, client.frame(), pixels(box(ledger))) > 2000, "the ledger");
        // While the ledger shows, the art asks for the held item's name to be hidden.
        assertTrue(HudViews.art().suppressItemName(), "the held item's name gives way to it");

        // Scrolling with Left Alt held switches presets, and the reply reports preset 2.
        assertTrue(client.run("scroll 1").contains("preset 2"));
        client.run("key key.keyboard.left.alt up", "tick 10");
        assertTrue(TempestAnim.INSTANCE.toast() > 0);
        // After the change to preset 2 the toast's preset value reads 1.
        assertEquals(1, TempestAnim.INSTANCE.toastPreset());
        assertTrue(differ(before, client.frame(), pixels(NOTICE)) > 500, "the preset toast");
    }

    @Test
    void chatSitsClearOfTheHudAndClicksFindItsLines() {
        client.run("chat older line", "chat newest line", "tick");
        // The chat's upward lift in GUI units.
        int lift = (int) ChatLift.lift();
        assertTrue(lift > 0);
        // Vanilla puts the chat's bottom 40 units above the screen bottom; it is raised by the
        // lift, e.g. a lift of 30 gives 170.
        int bottom = 240 - 40 - lift;
        // no obstacle reaches into the chat's slot
        for (Rect r : HudSpace.obstacles(427, 240)) assertFalse(r.x() < 320 && r.bottom() > bottom - 18 && r.y() < bottom, r.toString());
        BufferedImage f = client.frame();
        // Frame pixel x 4, 2 GUI units above the lifted bottom, holds chat text; 2 units below it
        // is background.
        assertNotEquals(Client.WORLD_BACKGROUND, f.getRGB(4, (bottom - 2) * 2), "the chat line drawn at the lifted bottom");
        assertEquals(Client.WORLD_BACKGROUND, f.getRGB(4, (bottom + 2) * 2));

        client.run("open chat");
        f = client.frame();
        assertNotEquals(Client.WORLD_BACKGROUND, f.getRGB(4, (bottom - 2) * 2), "the focused chat in the same place");
        ChatComponent chat = mc.gui.getChat();
        // Line index 0 is the newest message just above the bottom, and index 1 sits 9 units
        // higher, so clicks are mapped on the lifted position.
        assertEquals(0, chat.getMessageLineIndexAt(20, bottom - 4));
        assertEquals(1, chat.getMessageLineIndexAt(20, bottom - 13));
        // At vanilla's position no line is found (-1).
        assertEquals(-1, chat.getMessageLineIndexAt(20, 240 - 40 - 4), "nothing is where vanilla would draw it");
    }

    @Test
    void skillNoticesFromSystemChatAreShownAndEnergyFailuresMarkTheSlot() {
        BufferedImage before = client.frame();
        // The client's reply shows a listener hid the raw overlay message and turned it into the
        // banner.
        assertTrue(client.run("system tensura.skill.mastery.point_added Water_Blade overlay").contains("hidden by a listener"));
        client.run("tick 20");
        assertTrue(differ(before, client.frame(), pixels(NOTICE)) > 500, "the notice banner");
        // offered from the chat it stays in the chat; plain text is no notice
        assertTrue(client.run("system tensura.skill.learn_points.added Water_Blade chat").contains("chat: "));
        assertTrue(client.run("system hello overlay").contains("action bar: hello"));

        // the seven-world boards mark a refused slot
        config("hud.style", "VERDANT_PACT");
        client.run("skill 0 tensura:water_blade", "skill 1 tensura:magic_sense", "tick");
        BufferedImage calm = client.frame();
        // Z is pressed before the lack_magicule message, so the refusal is tied to the slot
        // pressed just before.
        client.run("key z down", "tick", "system tensura.skill.lack_magicule overlay", "key z up", "tick");
        assertTrue(HudSkills.slot(0).noEnergy);
        assertFalse(HudSkills.slot(1).noEnergy, "only the slot pressed just before");
        float[] blade = skill(0);
        assertTrue(differ(calm, client.frame(), pixels(blade)) > 20, "the mark on the slot");
        // After 31 more ticks the mark has run out.
        client.run("tick 31");
        assertFalse(HudSkills.slot(0).noEnergy, "the mark runs out");
        assertEquals(0, differ(calm, client.frame(), pixels(blade)));
    }

    /** The top band where the system notice and the notice banner show. */
    static final float[] NOTICE = {100, 0, 327, 60};

    private static HudLayout layout() {
        // The HUD layout for the 427 x 240 GUI size used throughout.
        return HudFrame.layout(427, 240);
    }

    /** Skill slot {@code ui}'s icon as last drawn, {x1, y1, x2, y2} in GUI units. */
    private static float[] skill(int ui) {
        float[] a = SkillAnchors.local(new GuiGraphics(mc, new MultiBufferSource.BufferSource()), ui);
        // a[2] is taken as a size, and 0.6 of it as the half-width round the centre a[0], a[1];
        // e.g. {100, 200, 20} gives r 12 and the box {88, 188, 112, 212}.
        float r = a[2] * 0.6f;
        return new float[] {a[0] - r, a[1] - r, a[0] + r, a[1] + r};
    }

    private static float[] box(Rect r) {
        return new float[] {r.x(), r.y(), r.right(), r.bottom()};
    }

    /** A GUI-unit box {x1, y1, x2, y2} as frame pixels {x, y, width, height}, at GUI scale 2. */
    private static int[] pixels(float[] box) {
        // Doubles and truncates each corner, then takes width and height from them; e.g. {10.5,
        // 20, 30, 40} becomes {21, 40, 39, 40}.
        int x = (int) (box[0] * 2), y = (int) (box[1] * 2);
        return new int[] {x, y, (int) (box[2] * 2) - x, (int) (box[3] * 2) - y};
    }

    private static boolean white(int argb) {
        // Drops alpha and compares the 24 RGB bits as one number against 0xF0F0F0.
        return (argb & 0xFFFFFF) > 0xF0F0F0;
    }
}
