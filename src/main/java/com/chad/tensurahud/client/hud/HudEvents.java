package com.chad.tensurahud.client.hud;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.skill.HudSkills;
import com.chad.tensurahud.client.hud.tempest.SkillNotice;
import com.chad.tensurahud.client.hud.tempest.TempestOverlays;
import com.chad.tensurahud.client.layout.Rect;

import java.util.Map;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

/** Event listeners that cancel the vanilla status layers the HUD replaces, shift the effects layer, the
 *  action-bar message and a few foreign overlays out of the HUD's way, move the chat box, and read
 *  skill notices out of system chat.
 *
 *  Shifts are done by pushing the GUI pose stack in a layer's Pre event and popping it in the matching
 *  Post event. */
public final class HudEvents {
    /** Vanilla layers the HUD draws itself; they are cancelled while the HUD is active. */
    public static final Set<ResourceLocation> REPLACED_VANILLA = Set.of(
            VanillaGuiLayers.PLAYER_HEALTH,
            VanillaGuiLayers.ARMOR_LEVEL,
            VanillaGuiLayers.FOOD_LEVEL,
            VanillaGuiLayers.AIR_LEVEL,
            VanillaGuiLayers.VEHICLE_HEALTH,
            VanillaGuiLayers.EXPERIENCE_BAR,
            VanillaGuiLayers.EXPERIENCE_LEVEL,
            VanillaGuiLayers.JUMP_METER);

    /** Foreign overlays drawn relative to the selected-item name line, with the two values
     *  {@link #foreignLift} uses to lift them clear of it. */
    public static final Map<ResourceLocation, int[]> FOREIGN = Map.of(
            ResourceLocation.fromNamespaceAndPath("malum", "hidden_blade_cooldown"), new int[] { 36, 14 },
            ResourceLocation.fromNamespaceAndPath("sophisticatedstorage", "storage_tool_info"), new int[] { 66, 20 },
            ResourceLocation.fromNamespaceAndPath("sophisticatedstorage", "paintbrush_info"), new int[] { 66, 20 });

    /** The layer whose Pre event pushed a pose, so its Post event pops exactly that one. */
    private static ResourceLocation pushedLayer;

    private HudEvents() {
    }

    public static void register() {
        // Layer Pre runs at LOWEST and does not receive cancelled events, so a layer another
        // listener cancels gets no push.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, HudEvents::onRenderGuiPre);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, HudEvents::onLayerPre);
        NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, HudEvents::onLayerPost);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, HudEvents::onChat);
        NeoForge.EVENT_BUS.addListener(HudEvents::onLoggingIn);
        NeoForge.EVENT_BUS.addListener(HudEvents::onClientTick);
        NeoForge.EVENT_BUS.addListener(HudEvents::onLoggingOut);
        //Also receives messages another listener has already cancelled.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, HudEvents::onSystemChat);
    }

    /** Advances the HUD frame every client tick while the HUD is active. */
    static void onClientTick(ClientTickEvent.Post event) {
        if (!HudGate.active()) return;
        try {
            // A tick failure goes to HudGate instead of out of the event.
            HudFrame.tick(Minecraft.getInstance());
        } catch (RuntimeException e) {
            HudGate.fail("tick update", e);
        }
    }

    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Drops frame state so nothing carries over into the next session.
        HudFrame.forget();
    }

    /** Begins a HUD frame on demand, outside the GUI render event. */
    public static void coveredFrame() {
        if (!HudGate.active()) return;
        try {
            HudFrame.begin(Minecraft.getInstance());
        } catch (RuntimeException e) {
            HudGate.fail("frame update", e);
        }
    }

    static void onRenderGuiPre(RenderGuiEvent.Pre event) {
        //Chat is re-wrapped even while the HUD is inactive.
        if (!HudGate.active()) {
            ChatLift.refresh(Minecraft.getInstance());
            return;
        }
        try {
            // If begin throws, the chat rewrap is skipped for this frame.
            HudFrame.begin(Minecraft.getInstance());
            ChatLift.refresh(Minecraft.getInstance());
        } catch (RuntimeException e) {
            HudGate.fail("frame update", e);
        }
    }

    /** Cancels the replaced vanilla layers, moves the effects layer to its placed box, and lifts the
     *  action-bar message and the known foreign overlays while the HUD layer is visible. */
    static void onLayerPre(RenderGuiLayerEvent.Pre event) {
        // Reset first, so a Post left unmatched earlier cannot pop for a later layer.
        pushedLayer = null;
        if (!HudGate.active()) return;
        ResourceLocation layer = event.getName();
        if (REPLACED_VANILLA.contains(layer)) {
            event.setCanceled(true);
        }
        else if (VanillaGuiLayers.EFFECTS.equals(layer) && HudGate.layerVisible(Minecraft.getInstance())) {
            GuiGraphics graphics = event.getGuiGraphics();
            Rect defaultBox = HudSpace.effects(graphics.guiWidth(), graphics.guiHeight(), false);
            Rect actualBox = HudSpace.effects(graphics.guiWidth(), graphics.guiHeight(), true);
            // Shifts by the offset between the default and placed boxes; it pushes only when the
            // default box exists and the two differ.
            if (!defaultBox.isEmpty() && !actualBox.equals(defaultBox)) {
                graphics.pose().pushPose();
                graphics.pose().translate(actualBox.x() - defaultBox.x(), actualBox.y() - defaultBox.y(), 0f);
                pushedLayer = layer;
            }
        }
        else {
            boolean vanillaMessage = VanillaGuiLayers.OVERLAY_MESSAGE.equals(layer);
            // The foreign table is consulted only when the layer is not the vanilla message.
            int[] foreign = vanillaMessage ? null : FOREIGN.get(layer);
            if (vanillaMessage || foreign != null) {
                Minecraft minecraft = Minecraft.getInstance();
                if (!HudGate.layerVisible(minecraft)) return;
                HudLayout layout = HudFrame.layout(event.getGuiGraphics());
                int lift = vanillaMessage
                        ? overlayMessageOffset(minecraft.gui, layout)
                        : foreignLift(layout, foreign[0], foreign[1]);
                // A lift of zero changes nothing, so only negative lifts push a pose.
                if (lift < 0) {
                    event.getGuiGraphics().pose().pushPose();
                    event.getGuiGraphics().pose().translate(0f, lift, 0f);
                    pushedLayer = layer;
                }
            }
        }
    }

    static void onLayerPost(RenderGuiLayerEvent.Post event) {
        // Only the Post of the layer that pushed pops, which keeps each push paired with exactly
        // one pop.
        if (pushedLayer != null && pushedLayer.equals(event.getName())) {
            event.getGuiGraphics().pose().popPose();
            pushedLayer = null;
        }
    }

    /** Upward shift (zero or negative) that keeps a foreign overlay clear of the item name line. */
    static int foreignLift(HudLayout layout, int displayedHeight, int drawYOffset) {
        int name = layout.itemNameTop();
        // Name line 40, offset 14, height 36 gives -(40+14-36) = -18; a sum of 0 or less gives no
        // shift.
        return -Math.max(0, layout.toGuiY(name) + drawYOffset - displayedHeight);
    }

    /** Upward shift (zero or negative) for the action-bar message so it clears the vanilla bar heights,
     *  the HUD stack and the Tempest message overlay. */
    static int overlayMessageOffset(Gui gui, HudLayout layout) {
        int stackTop = layout.toGuiY(layout.stackHeight());
        int barsHeight = Math.max(gui.leftHeight, gui.rightHeight);
        // 68 is the lowest limit; bars of 49 give max(58, 68) = 68.
        int limit = Math.max(barsHeight + 9, 68);
        // Bars 49 and stack 60 give baseline 69 and shift -1; bars 80 and stack 60 give max(69,
        // 101) = 101 against limit 89, so -12.
        int baseline = barsHeight > stackTop ? Math.max(stackTop + 9, barsHeight + 21) : stackTop + 9;
        int overlayTop = TempestOverlays.messageTopGui(layout);
        //overlayTop >= guiHeight means there is no Tempest message overlay.
        if (overlayTop < layout.guiHeight()) baseline = Math.max(baseline, layout.guiHeight() - overlayTop + 12);
        return Math.min(0, limit - baseline);
    }

    /** Moves the chat box to the position ChatLift chose. */
    static void onChat(CustomizeGuiOverlayEvent.Chat event) {
        Minecraft minecraft = Minecraft.getInstance();
        int screenH = event.getGuiGraphics().guiHeight();
        int bottom = ChatLift.targetBottom(minecraft, screenH);
        if (ChatLift.shiftX() != 0) {
            event.setPosX(event.getPosX() + ChatLift.shiftX());
        }
        // The Y position is set only when the lift changes it, so the event's value is otherwise
        // left as it is.
        if (bottom != screenH - 40) {
            event.setPosY(bottom);
        }
    }

    /** Notes energy failures from the lack_magicule/lack_aura keys and offers translatable system messages
     *  to SkillNotice; offered action-bar messages are cancelled. */
    static void onSystemChat(ClientChatReceivedEvent.System event) {
        if (!HudGate.active()) return;
        Component message = event.getMessage();
        if (message == null) return;
        // Only translatable messages carry a key to check; plain text is ignored.
        if (!(message.getContents() instanceof TranslatableContents t)) return;
        String key = t.getKey();
        if (key.startsWith("tensura.skill.lack_magicule") || key.startsWith("tensura.skill.lack_aura")) {
            // Energy-failure keys are still offered to SkillNotice afterwards.
            HudSkills.noteEnergyFailure(Util.getMillis());
        }
        // Only action-bar messages are cancelled; offered chat-line messages still appear.
        if (SkillNotice.offer(t) && event.isOverlay()) {
            event.setCanceled(true);
        }
    }

    /** Runs the one-time migrations on join and invalidates the cached layout. */
    static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        try {
            // A migration failure is only logged, so the layout is still invalidated and the join
            // continues.
            HudMigrations.onJoin();
        } catch (RuntimeException | LinkageError migrationThrow) {
            TensuraInterface.LOG.warn("HUD: one-time migrations failed", migrationThrow);
        }
        HudFrame.invalidateLayout();
    }

    /** Keeps text no higher than the item name line plus {@code lift} while the HUD layer is visible. */
    public static int raisedTextOffset(int naturalTextY, int lift) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!HudGate.layerVisible(minecraft) || minecraft.getWindow() == null) return naturalTextY;
        HudLayout layout = HudFrame.layout(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        // With the name line at 40 and lift -10, text at 25 moves down to 30; text at 35 stays.
        return Math.max(naturalTextY, layout.toGuiY(layout.itemNameTop()) + lift);
    }
}
