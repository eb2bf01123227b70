package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.model.HudModel;
import com.chad.tensurahud.client.hud.render.ActionBarRenderer;
import com.chad.tensurahud.client.hud.render.GuiShapes;
import com.chad.tensurahud.client.hud.render.HotbarSlotPainter;
import com.chad.tensurahud.client.hud.skill.HudSkills;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.Fmt;
import com.chad.tensurahud.client.ui.HudTier;
import com.chad.tensurahud.client.ui.RaceIcons;
import com.chad.tensurahud.client.ui.TextStyles;
import com.chad.tensurahud.client.ui.widget.SkillIcon;
import com.mojang.blaze3d.platform.InputConstants;

import io.github.manasmods.tensura.client.TensuraKeybinds;

import javax.annotation.Nullable;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * The Tempest action block's parts: the skill tile, the race and dodge sockets, and what the boards
 * share with it (the race icon, the cooldown peaks, the ability key labels). The block itself is the
 * flat bar.
 */
public final class TempestActionBlock {
    private static final double TAU = Math.PI * 2;
    private static final int PLATE = 0xB0101418;
    private static final int GOLD = 0xFFF0CC6E;
    private static final int IVORY = 0xFFEFE6CF;
    private static final KeyCache RACE_KEY = new KeyCache();
    private static final KeyCache DODGE_KEY = new KeyCache();
    private static int racePeak;
    private static int dodgePeak;

    private TempestActionBlock() {}

    /** Reached only for styles outside the board sets; the block is the flat bar. */
    public static void render(GuiGraphics g, DeltaTracker delta, Player player, HudLayout layout, HudModel model,
            TempestAnim anim, HotbarSlotPainter items, boolean showSkills, boolean deep) {
        ActionBarRenderer.paint(g, delta, player, layout, model, items, showSkills, deep);
    }

    /** One 18-px skill tile at the pose's origin: slots 0..7 of the bar, -1..-3 the deep slots. */
    public static void skillBare(GuiGraphics g, int slot, TempestAnim anim) {
        HudSkills.SlotState s = slot >= 0 ? HudSkills.slot(slot) : HudSkills.deep(-1 - slot);
        GuiShapes.rect(g, 0, 0, 18, 18, PLATE);
        GuiShapes.outline(g, 0, 0, 18, 18, s.toggled || s.pressed ? GOLD : 0x60FFFFFF);
        if (s.empty) return;
        // The preset reveal swaps the bar's icons out and in, one after another.
        g.setColor(1f, 1f, 1f, slot >= 0 ? anim.iconAlpha(slot) : 1f);
        SkillIcon.paint(g, s.icon, s.iconMissing, 1, 1, 16, 16);
        g.setColor(1f, 1f, 1f, 1f);
        if (s.noEnergy || s.insufficient) GuiShapes.rect(g, 1, 1, 17, 17, 0x60C02020);
        if (s.onCooldown) {
            GuiShapes.rect(g, 1, 17 - 16 * (float) s.cooldownFraction, 17, 17, 0xA0000000);
            TextStyles.miniCentered(g, Fmt.slotCooldown(s.cooldownSeconds), 9, 6, 0xFFFFFFFF);
        }
        if (InterfaceClientConfig.get(InterfaceClientConfig.HUD_KEYCAPS) && !s.keyLabel.isEmpty()) {
            TextStyles.mini(g, s.keyLabel, 1, 11, IVORY);
        }
    }

    /** The race-ability socket (R): the race icon under its cooldown fan. */
    public static void socketR(GuiGraphics g, HudTier tier, Rect socket, HudModel model) {
        racePeak = trackPeak(racePeak, model.raceCooldown);
        // The race cooldown is shown as Tensura stores it.
        socket(g, tier, socket, icon(model.raceId), model.raceCooldown, racePeak, model.raceCooldown,
                RACE_KEY.label(TensuraKeys.race()));
    }

    /** The dodge socket (V), gone while the player has no dodge key. */
    public static void socketV(GuiGraphics g, HudTier tier, Rect socket, HudModel model) {
        if (!model.dodgeEnabled) return;
        dodgePeak = trackPeak(dodgePeak, model.dodgeCooldown);
        socket(g, tier, socket, null, model.dodgeCooldown, dodgePeak, (int) Math.ceil(model.dodgeCooldown / 20.0),
                DODGE_KEY.label(TensuraKeys.dodge()));
    }

    /** A round socket; while cooling down a fan and the count cover it, else the key label sits at its foot. */
    private static void socket(GuiGraphics g, HudTier tier, Rect r, @Nullable ResourceLocation icon, int remaining,
            int peak, int count, String key) {
        if (r.isEmpty()) return;
        float cx = r.x() + r.w() / 2f, cy = r.y() + r.h() / 2f, radius = r.w() / 2f;
        GuiShapes.disc(g, cx, cy, radius, PLATE);
        GuiShapes.arc(g, cx, cy, radius - 1, radius, 0, TAU, 48, 0x80F0CC6E);
        RaceIcons.draw(g, icon, cx - 8, cy - 8, 16);
        if (remaining > 0) {
            GuiShapes.sector(g, cx, cy, radius - 1, 0, TAU * remaining / Math.max(1, peak), 48, 0xA0000000);
            TextStyles.miniCentered(g, Integer.toString(count), cx, cy - 3, 0xFFFFFFFF);
        } else if (tier != HudTier.XS) {
            // The XS socket is too small for a label.
            TextStyles.miniCentered(g, key, cx, r.bottom() - 7, IVORY);
        }
    }

    /** The race's icon, laid out like the skill icons (textures/skill/); null without a race. */
    @Nullable
    public static ResourceLocation icon(@Nullable String raceId) {
        ResourceLocation id = raceId == null ? null : ResourceLocation.tryParse(raceId);
        return id == null ? null : id.withPath(path -> "textures/race/" + path + ".png");
    }

    /** The largest remaining cooldown seen since the ability was last ready; 0 once it is ready. */
    public static int trackPeak(int peak, int remainingTicks) {
        return remainingTicks <= 0 ? 0 : Math.max(peak, remainingTicks);
    }

    /** One key's short label, rebuilt only when its binding changes. */
    public static final class KeyCache {
        private InputConstants.Key key;
        private KeyModifier modifier;
        private String label;

        public String label(KeyMapping mapping) {
            if (label == null || !mapping.getKey().equals(key) || mapping.getKeyModifier() != modifier) {
                key = mapping.getKey();
                modifier = mapping.getKeyModifier();
                label = Fmt.keyLabel(mapping);
            }
            return label;
        }
    }

    /** Tensura's race-ability and dodge keys, in their own class so the block loads without Tensura's keybinds. */
    public static final class TensuraKeys {
        private TensuraKeys() {}

        public static KeyMapping race() {
            return TensuraKeybinds.RACE_ABILITY;
        }

        public static KeyMapping dodge() {
            return TensuraKeybinds.DODGE;
        }
    }
}
