/*
 * Registers the HUD's GUI layers around the vanilla ones and replaces the selected-item-name
 * layer. The stack-height layer runs above the hotbar and lifts the vanilla left and right
 * heights. Vitals draws below the item name, overlays above it, and the deep bar above chat. Each
 * drawing layer first checks `HudGate` visibility and whether a screen covers the HUD, then takes
 * the shared `HudFrame.layout` and pushes the HUD transform. It pops that transform in a finally
 * block, and on a `RuntimeException` hands the layer name to `HudGate.fail`, which disables every
 * layer afterwards.
 */
package com.chad.tensurahud.client.hud;

import com.chad.tensurahud.TensuraInterface;
import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.frontend.GuiPresentation;
import com.chad.tensurahud.client.hud.anim.HudAnimations;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.render.PlayerFrameRenderer;
import com.chad.tensurahud.client.hud.tempest.HudBoardScreen;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.HudStyles;
import com.chad.tensurahud.client.hud.view.HudArt;
import com.chad.tensurahud.client.hud.view.HudViews;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

public final class HudLayers {
    public static final ResourceLocation STACK_HEIGHTS = TensuraInterface.id("stack_heights");
    public static final ResourceLocation VITALS = TensuraInterface.id("vitals");
    public static final ResourceLocation OVERLAYS = TensuraInterface.id("overlays");
    public static final ResourceLocation DEEP_BAR = TensuraInterface.id("deep_bar");

    private HudLayers() {
    }

    /**
     * Places stack heights after the hotbar, vitals before and overlays after the item name, and
     * the deep bar after chat. The item-name layer itself is wrapped in place.
     */
    public static void onRegisterLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR, STACK_HEIGHTS, HudLayers::stackHeights);
        event.registerBelow(VanillaGuiLayers.SELECTED_ITEM_NAME, VITALS, HudLayers::vitals);
        event.registerAbove(VanillaGuiLayers.SELECTED_ITEM_NAME, OVERLAYS, HudLayers::overlays);
        event.registerAbove(VanillaGuiLayers.CHAT, DEEP_BAR, HudLayers::deepBar);
        event.wrapLayer(VanillaGuiLayers.SELECTED_ITEM_NAME, HudLayers::wrapItemName);
    }

    /**
     * Matches only that exact class name, so subclasses are not counted.
     */
    public static boolean codexOpen(Minecraft mc) {
        // the UnifiedMenuScreen, matched by class name
        return mc.screen != null && mc.screen.getClass().getName().equals(
                "com.chad.tensuragui.client.menu.UnifiedMenuScreen");
    }

    // Screens that own the whole view: the Codex menu, our board, the reincarnation screen
    // and the evolution tree. Container screens cover the HUD only when GuiPresentation says so.
    public static boolean screenCovers(Minecraft mc) {
        Screen screen = mc.screen;
        // No screen, or the interface disabled, never covers.
        if (screen == null || !InterfaceClientConfig.enabled()) return false;
        if (screen.getClass().getName().equals("com.chad.tensuragui.client.menu.UnifiedMenuScreen")
                || screen instanceof HudBoardScreen
                || screen.getClass().getName()
                .equals("com.chad.tensuragui.client.rebirth.TempestReincarnationScreen")
                || screen.getClass().getName()
                .equals("com.chad.tensuragui.client.rebirth.tree.EvolutionTreeScreen")) {
            return true;
        }
        // a station showing over this screen keeps the HUD visible
        if (StationHudApi.stationShowing(screen)) return false;
        // Only container screens remain candidates, and only when `GuiPresentation` reports that
        // they cover the HUD.
        return screen instanceof AbstractContainerScreen<?> && GuiPresentation.containerCovers(screen);
    }

    /**
     * Only raises the vanilla heights, never lowers them. The layout's stack height is first
     * converted to GUI units with `toGuiY`.
     */
    static void stackHeights(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (!HudGate.layerVisible(mc)) return;
        if (!InterfaceClientConfig.get(InterfaceClientConfig.HUD_RAISE_OTHER_HUDS)) return;
        HudLayout l = HudFrame.layout(g);
        int lh = l.toGuiY(l.stackHeight());
        mc.gui.leftHeight = Math.max(mc.gui.leftHeight, lh);
        mc.gui.rightHeight = Math.max(mc.gui.rightHeight, lh);
    }

    static void vitals(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (!HudGate.layerVisible(mc) || HudLayers.screenCovers(mc)) return;
        try {
            HudArt art = HudViews.art();
            HudLayout l = HudFrame.layout(g);
            // Composing art draws under the pushed HUD transform anchored at x 0. Otherwise
            // `PlayerFrameRenderer` draws directly with the unscaled pose.
            if (art.composes()) {
                HudFrame.pushHud(g, l, false);
                try {
                    art.vitals(g, l, HudFrame.model());
                } finally {
                    g.pose().popPose();
                }
            } else {
                PlayerFrameRenderer.render(g, l, HudFrame.model(), HudAnimations.INSTANCE, mc.font);
            }
            // the breath bar draws over any HUD art
            BreathHud.render(g, l, HudFrame.model());
        } catch (RuntimeException e) {
            // Latches the gate broken, so this and every other layer stop drawing from the next
            // check on.
            HudGate.fail("vitals", e);
        }
    }

    static void overlays(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (!HudGate.layerVisible(mc) || HudLayers.screenCovers(mc)) return;
        HudArt art = HudViews.art();
        // Only composing art has overlays. The top-aligned transform centres the action piece.
        if (!art.composes()) return;
        try {
            HudLayout l = HudFrame.layout(g);
            HudFrame.pushHud(g, l, true);
            try {
                art.overlays(g, l, HudFrame.model());
            } finally {
                g.pose().popPose();
            }
        } catch (RuntimeException e) {
            HudGate.fail("overlays", e);
        }
    }

    static void deepBar(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (!HudGate.layerVisible(mc) || HudLayers.screenCovers(mc)) return;
        // Drawn only when `deepShown` holds and the art composes.
        if (!HudFrame.deepShown()) return;
        HudArt art = HudViews.art();
        if (!art.composes()) return;
        try {
            HudLayout l = HudFrame.layout(g);
            HudFrame.pushHud(g, l, true);
            try {
                art.liftedDeepBar(g, l);
            } finally {
                g.pose().popPose();
            }
        } catch (RuntimeException e) {
            HudGate.fail("deep_bar", e);
        }
    }

    /**
     * Returns a replacement layer. When the HUD is inactive, there is no game mode, or the player
     * is a spectator, it runs the vanilla layer unchanged. This path does not consult
     * `screenCovers`.
     */
    static LayeredDraw.Layer wrapItemName(LayeredDraw.Layer base) {
        return (g, dt) -> {
            Minecraft mc = Minecraft.getInstance();
            if (!HudGate.active() || mc.gameMode == null
                    || mc.gameMode.getPlayerMode() == GameType.SPECTATOR) {
                base.render(g, dt);
                return;
            }
            // the vanilla layer is replaced; nothing is drawn when hidden or suppressed by the art
            if (mc.options.hideGui || HudViews.art().suppressItemName()) return;
            // the name follows the ACTION piece's offset when a composed art style fits the layout
            HudLayout l = HudFrame.layout(g);
            int dx = 0;
            int dy = 0;
            if (HudViews.art().composes() && HudStyles.fits(HudPieces.style(), l)) {
                // Piece offsets are in HUD units, so they are scaled and rounded; an offset of 10
                // at HUD scale 0.75 gives 7.5, rounded to 8.
                dx = Math.round(HudPieces.dx(HudPieces.Piece.ACTION) * l.hudScale());
                dy = Math.round(HudPieces.dy(HudPieces.Piece.ACTION) * l.hudScale());
            }
            // Push and pop share the same condition, so the pose stack stays balanced.
            if (dx != 0 || dy != 0) {
                g.pose().pushPose();
                g.pose().translate(dx, dy, 0);
            }
            mc.gui.renderSelectedItemName(g, itemNameShift(mc, l));
            if (dx != 0 || dy != 0) g.pose().popPose();
        };
    }

    /**
     * Starts from the layout's item-name shift in GUI units. If a vanilla height is above that,
     * the name sits 10 above it: a shift of 40 with heights 50 gives 60, while heights 30 keeps
     * 40. When the game mode cannot hurt the player, 14 more is added. This reads `mc.gameMode`,
     * which the wrapping layer has already checked for null.
     */
    static int itemNameShift(Minecraft mc, HudLayout l) {
        int lift = l.toGuiY(l.itemNameShift());
        int heights = Math.max(mc.gui.leftHeight, mc.gui.rightHeight);
        if (heights > lift) {
            lift = Math.max(lift, heights + 10);
        }
        if (!mc.gameMode.canHurtPlayer()) {
            lift += 14;
        }
        return lift;
    }
}
