package com.chad.tensurahud.client.hud.view;

import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.skill.HudSkills;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.HudStyles;
import com.chad.tensurahud.client.hud.tempest.RefinedHud;
import com.chad.tensurahud.client.hud.tempest.SkillNotice;
import com.chad.tensurahud.client.hud.tempest.TempestAnim;
import com.chad.tensurahud.client.hud.tempest.TempestOverlays;
import com.chad.tensurahud.client.ui.Motion;
import com.chad.tensurahud.client.ui.Ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The HUD art for the configured skin: the authored boards, or the flat engine placeholders. */
public final class HudViews {
    private static final HudArt BOARDS = new Boards();
    private static final HudArt FLAT = new Flat();

    private HudViews() {}

    public static HudArt art() {
        return Ui.skin() == Ui.Skin.PLACEHOLDER ? FLAT : BOARDS;
    }

    /** The style's board through HudStyles, with the ledger, the preset toast and the skill notices over it. */
    private static final class Boards implements HudArt {
        @Override
        public boolean composes() {
            return true;
        }

        @Override
        public void vitals(GuiGraphics g, HudLayout layout, HudModel model) {
            HudStyles.vitals(g, HudPieces.style(), layout, model, TempestAnim.INSTANCE);
        }

        @Override
        public void overlays(GuiGraphics g, HudLayout layout, HudModel model) {
            TempestAnim anim = TempestAnim.INSTANCE;
            TempestOverlays.render(g, layout, anim);
            // The toast waits while the ledger, which heads with the same preset, is open.
            float toast = anim.toast();
            if (toast > 0f && TempestOverlays.ledgerAlpha(anim.now()) <= 0f) {
                int preset = anim.toastPreset();
                if (RefinedHud.has(HudPieces.style())) {
                    // The refined boards announce it in their own System notice.
                    RefinedHud.notice(g, layout, Component.translatable("tensura_hud.hud.preset_n", preset + 1),
                            Component.translatable("tensura_hud.sage.prefix.notice").getString(), toast);
                } else {
                    TempestOverlays.toast(g, layout.action().c() + HudPieces.dx(HudPieces.Piece.ACTION),
                            layout.hudHeight() - layout.stackHeight() + HudPieces.dy(HudPieces.Piece.ACTION),
                            toast, preset, layout.tier());
                }
            }
            SkillNotice.render(g, layout);
        }

        @Override
        public void liftedDeepBar(GuiGraphics g, HudLayout layout) {
            // Every style draws its deep row inside its own action block, so nothing is lifted.
        }

        @Override
        public boolean suppressItemName() {
            return TempestOverlays.suppressItemName();
        }

        @Override
        public void frame(HudModel model, long nowMs) {
            HudPieces.newFrame();
            TempestAnim.INSTANCE.update(model, HudSkills.activePreset(), nowMs, Motion.reduced());
            TempestOverlays.updateKeys(nowMs);
        }
    }

    /**
     * PlayerFrameRenderer and ActionBarRenderer's flat bar. HudLayers draws those itself for art that
     * does not compose, and never asks this one to draw.
     */
    private static final class Flat implements HudArt {
        @Override
        public boolean composes() {
            return false;
        }

        @Override
        public void vitals(GuiGraphics g, HudLayout layout, HudModel model) {
        }

        @Override
        public void overlays(GuiGraphics g, HudLayout layout, HudModel model) {
        }

        @Override
        public void liftedDeepBar(GuiGraphics g, HudLayout layout) {
        }

        @Override
        public boolean suppressItemName() {
            return false;
        }

        @Override
        public void frame(HudModel model, long nowMs) {
            HudPieces.newFrame();
        }
    }
}
