/*
 * Chooses the renderer for the vitals and action cluster of a style. It tries the Seven World,
 * Refined, themed-scene and themed families in that order and falls back to the Tempest renderers.
 * The fallback draws each block between HudPieces.begin and end, inside bounds cached from the
 * last layout it saw. Font lookup and tier fitting are small queries on the same style and layout.
 */
package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.HudGate;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.render.HotbarSlotPainter;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.FontFaces;
import com.chad.tensurahud.client.ui.HudTier;
import com.chad.tensurahud.client.ui.UiFonts;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Routes the vitals and action cluster to the renderer of the given style: the baked and themed styles,
 * or the Tempest blocks drawn within the layout's bounds.
 */
public final class HudStyles {
    private HudStyles() {}

    /**
     * The layout the cached bounds came from; compared by identity, so a different layout object
     * triggers a rebuild even if equal.
     */
    private static HudLayout builtFor;
    /**
     * Empty until the first Tempest draw fills them through ensure.
     */
    private static Rect vitalsBounds = Rect.EMPTY;
    private static Rect actionBounds = Rect.EMPTY;

    /**
     * Refreshes both cached rectangles only when handed a different layout instance, so repeat
     * frames cost one reference check; it must run before the bounds are read.
     */
    private static void ensure(HudLayout layout) {
        if (layout == HudStyles.builtFor) {
            return;
        }
        HudStyles.builtFor = layout;
        vitalsBounds = layout.vitals().bounds();
        actionBounds = layout.action().bounds(false);
    }

    /** The display typeface of the HUD. */
    public static ResourceLocation face() {
        return UiFonts.body();
    }

    /** The HUD's display font, or null when the HUD is inactive, no face is set or it can't be built. */
    public static Font hudFont() {
        // A runtime error or linkage failure while building the font yields null, the same as an
        // inactive HUD.
        try {
            if (!HudGate.active()) {
                return null;
            }
            ResourceLocation face = face();
            return face == null ? null
                    : FontFaces.body(
                            Minecraft.getInstance().font, face);
        } catch (RuntimeException | LinkageError unusableGame) {
            return null;
        }
    }

    /** Whether a style may render at the layout's tier. */
    public static boolean fits(HudStyle style, HudLayout layout) {
        if (SevenWorldHud.has(style) || RefinedHud.has(style)) {
            return true; // these styles fit every tier
        }
        // Tempest fits every tier; any other style fits only tiers L and M.
        return style == HudStyle.TEMPEST || layout.tier() == HudTier.L || layout.tier() == HudTier.M;
    }

    public static void vitals(GuiGraphics graphics, HudStyle style, HudLayout layout, HudModel model, TempestAnim anim) {
        // The first family that claims the style draws and returns, so this order decides the
        // winner when a style is claimed by more than one.
        if (SevenWorldHud.has(style)) {
            SevenWorldHud.vitals(graphics, style, layout, model);
            return;
        }
        if (RefinedHud.has(style)) {
            RefinedHud.vitals(graphics, style, layout, model);
            return;
        }
        if (ThemedScenes.has(style)) {
            ThemedScenes.vitals(graphics, style, layout, model, anim);
            return;
        }
        if (ThemedHud.themed(style)) {
            ThemedHud.vitals(graphics, style, layout, model, anim);
            return;
        }
        // The Tempest path must pair begin with end around the render so the piece is closed after
        // drawing.
        ensure(layout);
        HudPieces.begin(graphics, HudPieces.Piece.VITALS, vitalsBounds.x(), vitalsBounds.y(), vitalsBounds.w(),
                vitalsBounds.h());
        TempestVitals.render(graphics, layout, model, anim);
        HudPieces.end(graphics);
    }

    public static void action(GuiGraphics graphics, HudStyle style, DeltaTracker delta, Player player, HudLayout layout,
            HudModel model, TempestAnim anim, HotbarSlotPainter items, boolean showSkills, boolean deep) {
        // The deep flag reaches only the Seven World, Refined and Tempest renderers.
        if (SevenWorldHud.has(style)) {
            SevenWorldHud.action(graphics, style, delta, player, layout, model, items, showSkills, deep);
            return;
        }
        if (RefinedHud.has(style)) {
            RefinedHud.action(graphics, style, delta, player, layout, model, items, showSkills, deep);
            return;
        }
        if (ThemedScenes.has(style)) {
            // The themed renderers take no deep flag.
            ThemedScenes.action(graphics, style, delta, player, layout, model, anim, items, showSkills);
            return;
        }
        if (ThemedHud.themed(style)) {
            ThemedHud.action(graphics, style, delta, player, layout, model, anim, items, showSkills);
            return;
        }
        // The action bounds come from the layout's bounds(false), cached by ensure alongside the
        // vitals bounds.
        ensure(layout);
        HudPieces.begin(graphics, HudPieces.Piece.ACTION, actionBounds.x(), actionBounds.y(), actionBounds.w(),
                actionBounds.h());
        TempestActionBlock.render(graphics, delta, player, layout, model, anim, items, showSkills, deep);
        HudPieces.end(graphics);
    }
}
