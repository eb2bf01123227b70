package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.render.HotbarSlotPainter;
import com.chad.tensurahud.client.hud.view.HudStyle;

import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;

/** The themed types: their colours, and their route to the authored boards. */
public final class ThemedHud {
    /** The theme's accent, and the XP band's left and right colours. */
    public record Theme(int tint, int xpFrom, int xpTo) {}

    private static final Map<HudStyle, Theme> THEMES = Map.of(
            HudStyle.SLIME, new Theme(0xFF7FD8FF, 0xFF2A7FD0, 0xFF8FE6FF),
            HudStyle.DEMON_LORD, new Theme(0xFFE0525E, 0xFF7A1020, 0xFFFF6A5A),
            HudStyle.TRUE_HERO, new Theme(0xFFF0CC6E, 0xFFB07A20, 0xFFFFE9A0),
            HudStyle.STORM_DRAGON, new Theme(0xFF8FB4FF, 0xFF3040C0, 0xFF9FD8FF),
            HudStyle.PREDATOR, new Theme(0xFFB57CFF, 0xFF4A1C80, 0xFFC99CFF),
            HudStyle.GREAT_SAGE, new Theme(0xFF69D5E8, 0xFF1C6A8A, 0xFF8FF3FF));

    private ThemedHud() {}

    public static Theme theme(HudStyle base) {
        return THEMES.get(base);
    }

    /** A themed base or one of its alternative layouts. */
    public static boolean themed(HudStyle style) {
        return THEMES.containsKey(ThemedScenes.base(style));
    }

    /** Reached only if RefinedHud stops claiming a themed type; each is drawn from its own board. */
    public static void vitals(GuiGraphics g, HudStyle style, HudLayout layout, HudModel model, TempestAnim anim) {
        RefinedHud.vitals(g, style, layout, model);
    }

    public static void action(GuiGraphics g, HudStyle style, DeltaTracker delta, Player player, HudLayout layout,
            HudModel model, TempestAnim anim, HotbarSlotPainter items, boolean showSkills) {
        RefinedHud.action(g, style, delta, player, layout, model, items, showSkills, layout.deep());
    }
}
