/*
 * Bridges this HUD and JourneyMap's minimap: it reads the minimap's drawn geometry, fits it among
 * the other HUD elements during normal play, and writes editor drags and resizes back into
 * JourneyMap's minimap properties. Every public entry point first goes through map(), which yields
 * null when there is no world or no usable minimap, and then does nothing or returns an empty
 * result. The static editing flag, set by beginEditing and cleared by endEditing, is shared by
 * map() and placement(). While it is set, a disabled minimap still counts and the live-HUD
 * shrinking is skipped. Moves, resizes and resets change properties in memory, and save() writes
 * them.
 */
package com.chad.tensurahud.client.compat.journeymap;

import com.chad.tensurahud.client.hud.HudFrame;
import com.chad.tensurahud.client.hud.HudGate;
import com.chad.tensurahud.client.hud.HudSpace;
import com.chad.tensurahud.client.hud.layout.OverlayPlacement;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.EditorGrid;
import com.chad.tensurahud.client.ui.MinimapEditorGeometry;
import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import journeymap.client.JourneymapClient;
import journeymap.client.properties.MiniMapProperties;
import journeymap.client.ui.UIManager;
import journeymap.client.ui.component.screens.JmUI;
import journeymap.client.ui.minimap.DisplayVars;
import journeymap.client.ui.minimap.Effect;
import journeymap.client.ui.minimap.MiniMap;
import journeymap.client.ui.minimap.Position;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;

/** One mutation boundary for JourneyMap's optional minimap geometry and positioning. */
public final class JourneyMapMinimap {

    /**
     * While true, map() returns the minimap even when it is disabled, and placement() keeps the
     * natural size instead of fitting around the HUD.
     */
    private static boolean editing;

    private JourneyMapMinimap() {
    }

    private static MiniMap map() {
        if (Minecraft.getInstance().level == null) return null;
        MiniMap map = UIManager.INSTANCE.getMiniMap();
        // Null covers three cases: JourneyMap has no minimap, the minimap is disabled outside
        // editing, or it has no display vars yet.
        return map == null || !(editing || map.getCurrentMinimapProperties().enabled.get()) || map.getDisplayVars() == null ? null : map;
    }

    public static void beginEditing() {
        editing = true;
        MiniMap map = map();
        // Refreshes the display vars so the editor reads geometry that matches the current
        // properties.
        if (map != null) map.updateDisplayVars(true, false);
    }

    public static void endEditing() {
        editing = false;
    }

    public static void save() {
        MiniMap map = map();
        if (map != null) map.getCurrentMinimapProperties().save();
    }

    public static Rect bounds() {
        MiniMap map = map();
        return map == null ? Rect.EMPTY : placement(bounds(map)).bounds();
    }

    /**
     * bounds is where the map itself is drawn, reserved is its full footprint including the margin
     * and the effect-icon strip, and scale is the shrink factor applied.
     */
    private record Placement(Rect bounds, Rect reserved, float scale) {}

    private static Placement placement(Rect source) {
        Minecraft mc = Minecraft.getInstance();
        boolean liveHud = !editing
            && (mc.screen == null || mc.screen instanceof ChatScreen)
            && HudGate.layerVisible(mc);
        // Outside the live HUD (editing, or a screen other than chat is open), the map keeps its
        // natural rect. The footprint grows 8 on the top and sides and 26 below for effect icons.
        if (!liveHud) return new Placement(source, source.inset(-8, -8, -8, -26), 1F);

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        List<Rect> occupied = HudSpace.primary(HudFrame.layout(screenW, screenH));
        // Shrink step by step, down to half size, until a free spot is found.
        for (float scale = 1F; scale >= 0.5F; scale *= 0.9F) {
            // Example with a 100x100 source at scale 0.9: margin is ceil(7.2)=8, effects is
            // ceil(23.4)=24, and w=h=90. The desired rect is then 106 wide and 90+8+24=122 tall.
            // The loop tries scales 1, 0.9, 0.81, 0.729, 0.6561, 0.59049 and 0.531441 before the
            // next step falls below 0.5.
            int margin = (int) Math.ceil(8.0F * scale);
            int effects = (int) Math.ceil(26.0F * scale);
            int w = (int) Math.ceil(source.w() * scale);
            int h = (int) Math.ceil(source.h() * scale);
            Rect desired = new Rect(
                source.x() - margin,
                source.y() - margin,
                w + margin * 2,
                h + margin + effects);
            // An empty result means no spot was found at this scale, so the loop shrinks and tries
            // again.
            Rect reserved = OverlayPlacement.place(screenW, screenH, desired, occupied, 6);
            if (!reserved.isEmpty()) {
                // Adding the margin back to the reserved corner recovers where the scaled map sits
                // inside its footprint.
                return new Placement(new Rect(
                    reserved.x() + margin,
                    reserved.y() + margin,
                    w,
                    h), reserved, scale);
            }
        }
        // No room at any allowed scale: hide the minimap.
        return new Placement(Rect.EMPTY, Rect.EMPTY, 0F);
    }

    /** Complete render/input footprint, including vanilla effects below it. */
    public static Rect reservedBounds() {
        MiniMap map = map();
        // Uses the same placement as bounds(), so the two rects always come from one computation.
        return map == null ? Rect.EMPTY : placement(bounds(map)).reserved();
    }

    /** Bounds of active vanilla effect icons pinned below the minimap. */
    public static Rect effectBounds(int effectsTop) {
        Minecraft mc = Minecraft.getInstance();
        JourneymapClient jmc = JourneymapClient.getInstance();
        // Returns empty when there is no player or when JourneyMap's minimap properties hide
        // effect icons.
        if (mc.player == null || jmc.getActiveMiniMapProperties().hideEffectIcons.get()) return Rect.EMPTY;
        Vec2 hudOffset = Vec2.ZERO;
        Effect jmEffect = Effect.getInstance();
        // When JourneyMap shifts the potion icons, its offset is added to every icon position
        // below.
        if (jmc.enabled() && jmEffect.canPotionShift()) hudOffset = jmEffect.getPotionEffectsLocation();

        List<MobEffectInstance> effects = new ArrayList<>(mc.player.getActiveEffects());
        // The active effects are sorted in descending order, so the good and bad counters advance
        // in that order.
        effects.sort(Comparator.reverseOrder());
        int goodcount = 0;
        int badcount = 0;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (MobEffectInstance effect : effects) {
            if (!effect.showIcon()) continue;
            if (!IClientMobEffectExtensions.of(effect).isVisibleInGui(effect)) continue;
            MobEffect type = effect.getEffect().value();
            boolean good = type.isBeneficial();
            if (good) goodcount++; else badcount++;
            // Each icon's y steps 25 above effectsTop per counted icon of its own group. The x
            // base is 1, plus 15 in demo mode and plus 26 for harmful effects. lt[0] and lt[1] are
            // then used as the icon's left and top.
            int[] lt = Effect.effectProcessor(
                effectsTop - 25 * (good ? goodcount : badcount),
                1 + (mc.isDemo() ? 15 : 0) + (good ? 0 : 26),
                goodcount,
                badcount,
                type);
            minX = Math.min(minX, (int) Math.floor(lt[0] + hudOffset.x));
            minY = Math.min(minY, (int) Math.floor(lt[1] + hudOffset.y));
            // Each icon is taken as 24x24 when growing the union box.
            maxX = Math.max(maxX, (int) Math.ceil(lt[0] + hudOffset.x + 24.0F));
            maxY = Math.max(maxY, (int) Math.ceil(lt[1] + hudOffset.y + 24.0F));
        }
        // A minX still at MAX_VALUE means no icon passed the filters, so there is nothing to
        // bound.
        return minX == Integer.MAX_VALUE
            ? Rect.EMPTY
            : new Rect(minX, minY, maxX - minX, maxY - minY);
    }

    /** Offset and scale relative to JourneyMap's own placement. */
    public static float[] transform() {
        MiniMap map = map();
        if (map == null) return new float[]{0F, 0F, 1F};
        Rect natural = bounds(map);
        Placement placed = placement(natural);
        float scale = (float) JmUI.calculateScaleFactor();
        // Gives the shift that moves the map's natural origin, after scaling by placed.scale, onto
        // its placed origin, converted by JourneyMap's scale factor. Example: natural x 10, placed
        // x 5, scale 0.9 gives (5 - 9) times that factor.
        return new float[]{
            (placed.bounds().x() - natural.x() * placed.scale()) * scale,
            (placed.bounds().y() - natural.y() * placed.scale()) * scale,
            placed.scale()};
    }

    /**
     * Divides JourneyMap's texture position and size by its scale factor to produce the rect used
     * for placement. Width and height are kept at least 1.
     */
    private static Rect bounds(MiniMap map) {
        DisplayVars vars = map.getDisplayVars();
        double scale = JmUI.calculateScaleFactor();
        return new Rect(
            (int) Math.round(vars.textureX / scale),
            (int) Math.round(vars.textureY / scale),
            Math.max(1, (int) Math.round(vars.minimapWidth / scale)),
            Math.max(1, (int) Math.round(vars.minimapHeight / scale)));
    }

    /** Draw the actual minimap texture and chrome, not a substitute box. */
    public static void render(GuiGraphics graphics) {
        MiniMap map = map();
        // Nothing is drawn while the GUI is hidden.
        if (map != null && !Minecraft.getInstance().options.hideGui) map.drawMap(graphics);
    }

    public static void move(Rect original, double scaledDx, double scaledDy, int clampW, int clampH, int right, EditorGrid grid, boolean fine) {
        MiniMap map = map();
        if (map == null) return;
        // Geometry is delegated to the editor helper, and the size is left alone, so explicit is
        // false.
        place(map, MinimapEditorGeometry.move(original, scaledDx, scaledDy, clampW, clampH, right, grid, fine), false);
    }

    public static void resize(Rect original, int handle, double scaledDx, double scaledDy, int clampW, int clampH, int right, EditorGrid grid, boolean fine) {
        MiniMap map = map();
        if (map == null) return;
        MiniMapProperties properties = map.getCurrentMinimapProperties();
        DisplayVars current = map.getDisplayVars();
        double guiScale = JmUI.calculateScaleFactor();
        // Pixel size per unit of getSize(), so multiplying a new size by it predicts the drawn
        // width or height.
        double fixedW = current.minimapWidth / properties.getSize();
        double fixedH = current.minimapHeight / properties.getSize();
        int screenH = Minecraft.getInstance().getWindow().getScreenHeight();
        // The original width expressed in getSize() units. The resize limits are divided by it to
        // become scale bounds: the minimum is the larger of 128 and the minimum percent of screen
        // height.
        double logical = original.w() * guiScale / fixedW;
        Rect sized = MinimapEditorGeometry.resize(
            original, handle, scaledDx, scaledDy, clampW, clampH, right,
            Math.max(128.0, screenH * properties.sizePercent.getMinValue() / 100.0) / logical,
            screenH * properties.sizePercent.getMaxValue() / 100.0 / logical,
            grid, fine);
        // The smaller of the width and height ratios picks the percent. Example: 324 units on a
        // 1080-pixel-high screen gives 30, then clamped to the property's range.
        int percent = Math.clamp((int) Math.round(100.0 * Math.min(sized.w() * guiScale / fixedW, sized.h() * guiScale / fixedH) / screenH),
            properties.sizePercent.getMinValue(), properties.sizePercent.getMaxValue());
        // Only a change in percent counts as explicit, which makes updateDisplayVars get false as
        // its second argument.
        boolean explicit = percent != properties.sizePercent.get();
        properties.sizePercent.set(percent);
        // Rebuilds the rect around the dragged handle using the size JourneyMap will actually draw
        // for the new percent.
        Rect anchored = MinimapEditorGeometry.anchored(
            original,
            handle,
            Math.max(1, (int) Math.round((int) (properties.getSize() * fixedW) / guiScale)),
            Math.max(1, (int) Math.round((int) (properties.getSize() * fixedH) / guiScale)));
        Rect contained = MinimapEditorGeometry.keepOnScreen(anchored, clampW, clampH, right);
        place(map, contained, explicit);
    }

    private static void place(MiniMap map, Rect target, boolean explicit) {
        MiniMapProperties properties = map.getCurrentMinimapProperties();
        Window window = Minecraft.getInstance().getWindow();
        double scale = JmUI.calculateScaleFactor();
        properties.position.set(Position.Custom);
        // Positions are stored as fractions of the window's pixel size, clamped to 0..1. Example:
        // x 100 at scale 2 on a 1920-wide window gives about 0.104.
        properties.positionX.set((float) Math.clamp(target.x() * scale / window.getScreenWidth(), 0D, 1D));
        properties.positionY.set((float) Math.clamp(target.y() * scale / window.getScreenHeight(), 0D, 1D));
        map.updateDisplayVars(true, !explicit);
    }

    /** Restore JourneyMap's default position and size. */
    public static void reset() {
        MiniMap map = map();
        if (map == null) return;
        MiniMapProperties properties = map.getCurrentMinimapProperties();
        // Position mode, both coordinates and size percent all return to their defaults before a
        // single refresh.
        properties.position.set(properties.position.getDefaultValue());
        properties.positionX.set(properties.positionX.getDefaultValue());
        properties.positionY.set(properties.positionY.getDefaultValue());
        properties.sizePercent.set(properties.sizePercent.getDefaultValue());
        map.updateDisplayVars(true, false);
    }
}
