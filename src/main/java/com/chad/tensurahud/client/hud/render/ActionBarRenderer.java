package com.chad.tensurahud.client.hud.render;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.HudFrame;
import com.chad.tensurahud.client.hud.HudGate;
import com.chad.tensurahud.client.hud.HudLayers;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.skill.HudSkills;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.HudStyles;
import com.chad.tensurahud.client.hud.tempest.TempestActionBlock;
import com.chad.tensurahud.client.hud.tempest.TempestAnim;
import com.chad.tensurahud.client.hud.view.HudViews;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.HudTier;
import com.chad.tensurahud.client.ui.TextStyles;
import com.chad.tensurahud.client.ui.widget.Medallion;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The action bar drawn in place of the vanilla item hotbar: the style's action block for composing
 * art, else the flat bar on the layout's action geometry.
 */
public final class ActionBarRenderer {
    private static final int PLATE = 0xB0101418;
    private static final int TRACK = 0x80000000;
    private static final int GOLD = 0xFFF0CC6E;
    private static final int XP = 0xFF80FF20;

    private ActionBarRenderer() {}

    /** Replaced exactly while the HUD layers draw, so the hotbar is neither lost nor shown twice. */
    public static boolean shouldReplace() {
        Minecraft mc = Minecraft.getInstance();
        return HudGate.layerVisible(mc) && !HudLayers.screenCovers(mc);
    }

    public static void render(GuiGraphics g, DeltaTracker delta, Player player, HotbarSlotPainter slots) {
        HudLayout l = HudFrame.layout(g);
        HudModel m = HudFrame.model();
        boolean skills = InterfaceClientConfig.get(InterfaceClientConfig.HUD_SKILL_BAR);
        // Centred on the screen like the overlays, as the block hangs off the action centre.
        HudFrame.pushHud(g, l, true);
        try {
            if (HudViews.art().composes()) {
                // The two flags are the skill lane and the deep row, whatever the renderers call them.
                HudStyles.action(g, HudPieces.style(), delta, player, l, m, TempestAnim.INSTANCE, slots,
                        skills, l.deep());
            } else {
                Rect b = l.actionBlock();
                HudPieces.begin(g, HudPieces.Piece.ACTION, b.x(), b.y(), b.w(), b.h());
                try {
                    paint(g, delta, player, l, m, slots, skills, l.deep());
                } finally {
                    HudPieces.end(g);
                }
            }
        } finally {
            g.pose().popPose();
        }
    }

    /**
     * The flat bar: the hotbar with its selection, the offhand, the XP band and level, and with the
     * skill lane the eight tiles, the preset badge, the race and dodge sockets and the deep row.
     */
    public static void paint(GuiGraphics g, DeltaTracker delta, Player player, HudLayout l, HudModel m,
            HotbarSlotPainter slots, boolean skills, boolean deep) {
        HudLayout.Action a = l.action();
        Draw.fill(g, a.hotbar(), PLATE);
        // The settings preview has no player or painter; its hotbar stays empty.
        if (player != null && slots != null) {
            Rect sel = a.selection(player.getInventory().selected);
            GuiShapes.outline(g, sel.x(), sel.y(), sel.right(), sel.bottom(), GOLD);
            for (int i = 0; i < 9; i++) {
                slots.tensura_hud$paintSlot(g, a.itemX(i), a.itemY(), delta, player,
                        player.getInventory().items.get(i), i + 1);
            }
            ItemStack offhand = player.getOffhandItem();
            if (!offhand.isEmpty()) {
                Draw.fill(g, a.offhand(), PLATE);
                // 10 is a seed no hotbar slot uses.
                slots.tensura_hud$paintSlot(g, a.offhand().x() + 3, a.offhand().y() + 3, delta, player, offhand, 10);
            }
        }
        if (m.showXp) {
            Rect xp = a.xpFill();
            Draw.fill(g, a.xpFrame(), TRACK);
            GuiShapes.rect(g, xp.x(), xp.y(), xp.x() + xp.w() * Math.min(1f, m.xpProgress), xp.bottom(), XP);
            if (m.xpLevel > 0) {
                HudText.centered(g, TextStyles.font(), Integer.toString(m.xpLevel),
                        a.level().x() + a.level().w() / 2f, a.level().y() + 1, 1f, XP, false);
            }
        }
        if (!skills) return;
        for (int i = 0; i < 8; i++) tile(g, a.slots()[i], i);
        Medallion.paint(g, a.medallion().x(), a.medallion().y(), HudSkills.activePreset() + 1,
                l.tier() == HudTier.XS, Long.MIN_VALUE, false);
        TempestActionBlock.socketR(g, l.tier(), a.socketR(), m);
        TempestActionBlock.socketV(g, l.tier(), a.socketV(), m);
        if (deep) {
            // Deep tiles go by -1..-3, as SkillBar numbers the deep slots.
            for (int i = 0; i < 3; i++) tile(g, a.deepSlots()[i], -1 - i);
        }
    }

    /** The 18-px skill tile centred in its cell. */
    private static void tile(GuiGraphics g, Rect cell, int slot) {
        g.pose().pushPose();
        g.pose().translate(cell.x() + (cell.w() - 18) / 2f, cell.y() + (cell.h() - 18) / 2f, 0);
        TempestActionBlock.skillBare(g, slot, TempestAnim.INSTANCE);
        g.pose().popPose();
    }
}
