package com.chad.tensurahud.client.hud.render;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.HudFrame;
import com.chad.tensurahud.client.hud.anim.DrainAnimator;
import com.chad.tensurahud.client.hud.anim.HudAnimations;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.SkillNotice;
import com.chad.tensurahud.client.hud.tempest.TempestVitals;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.Draw;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * The flat vitals of the placeholder skin on the layout's geometry: the HP orb with its segmented
 * SHP ring, the Magicule and Aura tubes, the stat chips and the mount bar.
 */
public final class PlayerFrameRenderer {
    private static final double TAU = Math.PI * 2;
    private static final int SOCKET = 0xC0101418;
    private static final int TRACK = 0x80000000;
    private static final int GHOST = 0xB0FFFFFF;
    private static final int HP_TOP = 0xFFE5484D;
    private static final int HP_BOTTOM = 0xFF8A1C24;
    private static final int SHP = 0xFFA6E8FF;
    private static final int MAGICULE = 0xFF4F9BFF;
    private static final int AURA = 0xFFE9B949;

    private PlayerFrameRenderer() {}

    /**
     * Under its own HUD-scaled pose, as the VITALS piece. The flat art has no overlay layer, so the
     * skill notices are drawn here too.
     */
    public static void render(GuiGraphics g, HudLayout layout, HudModel model, HudAnimations anim, Font font) {
        HudFrame.pushHud(g, layout, false);
        try {
            Rect b = layout.frame();
            HudPieces.begin(g, HudPieces.Piece.VITALS, b.x(), b.y(), b.w(), b.h());
            try {
                paint(g, layout, model, anim, font);
            } finally {
                HudPieces.end(g);
            }
            SkillNotice.render(g, layout);
        } finally {
            g.pose().popPose();
        }
    }

    public static void paint(GuiGraphics g, HudLayout l, HudModel m, HudAnimations anim, Font font) {
        long now = m.millis;
        HudLayout.Vitals v = l.vitals();
        float cx = v.orbCx(), cy = v.orbCy(), r = v.orbR();
        GuiShapes.disc(g, cx, cy, r, SOCKET);
        // Creative reads full, as in the themed scenes.
        float hp = m.creative ? 1f : anim.hp.shown();
        float ghost = anim.hp.ghostTop(now);
        if (ghost > hp) {
            int c = GuiShapes.alpha(GHOST, anim.hp.ghostAlpha(now));
            GuiShapes.discBand(g, cx, cy, r, level(cy, r, ghost), level(cy, r, hp), c, c);
        }
        float surface = level(cy, r, hp), wave = HudAnimations.wave(now);
        GuiShapes.liquid(g, cx, cy, r, dx -> surface + (float) Math.sin(dx * 0.4f + wave * 3f) * 0.8f,
                cy + r, HP_TOP, HP_BOTTOM);
        if (anim.lowHpPulse() > 0f) {
            GuiShapes.arc(g, cx, cy, r, r + 1.5f, 0, TAU, 64, GuiShapes.alpha(HP_TOP, anim.lowHpPulse()));
        }
        if (m.maxShp > 0) {
            // The SHP ring is always segmented: twelve arcs, lit up to the shown fraction.
            float lit = anim.shp.shown() * (float) TAU;
            for (int k = 0; k < 12; k++) {
                double a0 = k * TAU / 12 + 0.04, a1 = (k + 1) * TAU / 12 - 0.04;
                GuiShapes.arc(g, cx, cy, v.ring0(), v.ring1(), a0, a1, 64, TRACK);
                GuiShapes.arc(g, cx, cy, v.ring0(), v.ring1(), a0, Math.min(a1, lit), 64, SHP);
            }
        }
        HudText.centered(g, font, HudText.number(Math.ceil(m.hp)), cx, l.orbText().y(), l.textScale(),
                0xFFFFFFFF, false);
        boolean numbers = InterfaceClientConfig.get(InterfaceClientConfig.HUD_BAR_NUMBERS);
        tube(g, l, font, v.mp(), l.magiculeBar(), anim.magicule, now, MAGICULE, numbers, m.magicule);
        tube(g, l, font, v.ap(), l.auraBar(), anim.aura, now, AURA, numbers, m.aura);
        TempestVitals.chipRow(g, m, l.tier(), now, v.chipX(), v.chipY(), v.chipRight());
        if (m.hasMount && m.mountMaxHp > 0) {
            Rect bar = l.mountBar();
            Draw.fill(g, bar, TRACK);
            GuiShapes.rect(g, bar.x(), bar.y(), bar.x() + bar.w() * (float) Math.min(1, m.mountHp / m.mountMaxHp),
                    bar.bottom(), HP_TOP);
        }
    }

    /** The y of a fill level inside the orb: 0 at its bottom, 1 at its top. */
    private static float level(float cy, float r, float fraction) {
        return cy + r - 2 * r * fraction;
    }

    /** A tube: its track, the loss ghost, the fill and, with bar numbers on, the value. */
    private static void tube(GuiGraphics g, HudLayout l, Font font, Rect track, Rect fill, DrainAnimator d, long now,
            int color, boolean numbers, double value) {
        Draw.fill(g, track, TRACK);
        float shown = fill.x() + fill.w() * d.shown();
        float ghost = fill.x() + fill.w() * d.ghostTop(now);
        if (ghost > shown) {
            GuiShapes.rect(g, shown, fill.y(), ghost, fill.bottom(), GuiShapes.alpha(GHOST, d.ghostAlpha(now)));
        }
        GuiShapes.vGradient(g, fill.x(), fill.y(), shown, fill.bottom(), color,
                GuiShapes.mix(color, 0xFF000000, 0.35f));
        if (numbers) {
            HudText.draw(g, font, HudText.number(value), fill.x() + 2, fill.y() + (fill.h() - 8 * l.textScale()) / 2f,
                    l.textScale(), 0xFFFFFFFF, false);
        }
    }
}
