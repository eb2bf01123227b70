// Stand-in for Tensura's OverlayHandler: draws Tensura's HUD elements 0-10 (energy bars, EP, its three
// skill slots with modes, race/dodge cooldowns, the preset, the analysis panel and an addon's spiritron
// bar), each through renderElement, with the frame's state in static fields.
package io.github.manasmods.tensura.handler.client;

import java.util.List;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import com.github.hvnbael.trnightmare.util.SpiritronHelper;
import com.mojang.blaze3d.vertex.PoseStack;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.Skills;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.client.screen.widgets.OverlayElement;
import io.github.manasmods.tensura.config.client.HudConfig;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;
import io.github.manasmods.tensura.storage.ability.IAbility;
import io.github.manasmods.tensura.storage.existence.IExistence;
import io.github.manasmods.tensura.util.client.RenderHelper;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class OverlayHandler {
    private static final String[] NAMES = {"magicule", "aura", "spiritual_health", "analysis", "existence_points",
            "skill_slots", "skill_mode", "race_ability", "dodge", "preset", "spiritron"};
    public static final List<OverlayElement> ELEMENTS = IntStream.range(0, NAMES.length)
            .mapToObj(i -> new OverlayElement(i, NAMES[i])).toList();
    private static final ResourceLocation ANALYSIS_FRAME =
            ResourceLocation.fromNamespaceAndPath("tensura", "textures/gui/analysis/frame.png");
    private static final int PANEL_W = 95;
    private static final int PANEL_H = 156;

    // The frame's state, set by render() before the elements draw.
    private static GuiGraphics graphics;
    private static PoseStack poseStack;
    private static HudConfig.Analysis analysisCfg;
    private static int screenWidth;
    private static int screenHeight;

    // What the analysis skill is looking at (set by the host): an entity, or a block with its name.
    @Nullable private static LivingEntity entityTarget;
    @Nullable private static BlockState blockTarget;
    @Nullable private static BlockPos blockPos;
    private static Component blockName = Component.empty();

    private OverlayHandler() {}

    /** The HUD layer: draws every visible element. */
    public static void render(GuiGraphics guiGraphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        graphics = guiGraphics;
        poseStack = guiGraphics.pose();
        screenWidth = guiGraphics.guiWidth();
        screenHeight = guiGraphics.guiHeight();
        analysisCfg = ConfigRegistry.getConfig(HudConfig.class).analysis;
        float partialTick = delta.getGameTimeDeltaPartialTick(false);
        for (OverlayElement element : ELEMENTS) {
            if (element.isVisible()) renderElement(element, element.getId(), partialTick);
        }
    }

    public static void setEntityTarget(@Nullable LivingEntity target) {
        entityTarget = target;
        blockTarget = null;
        blockPos = null;
    }

    public static void setBlockTarget(BlockState state, BlockPos pos, Component name) {
        entityTarget = null;
        blockTarget = state;
        blockPos = pos;
        blockName = name;
    }

    public static void clearTarget() {
        setEntityTarget(null);
    }

    private static void renderElement(OverlayElement element, int id, float partialTick) {
        LocalPlayer player = Minecraft.getInstance().player;
        Font font = Minecraft.getInstance().font;
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        IAbility ability = TensuraStorages.getAbilityFrom(player);
        int left = 5;
        int bottom = screenHeight;
        int slotsX = screenWidth / 2 + 100;
        switch (id) {
            case 0 -> bar(left, bottom - 30, existence.getMagicule(), existence.getMaxMagicule(), 0xFF3070FF);
            case 1 -> bar(left, bottom - 22, existence.getAura(), existence.getMaxAura(), 0xFFFFC030);
            case 2 -> bar(left, bottom - 14, existence.getSpiritualHealth(), existence.getMaxSpiritualHealth(), 0xFFB040FF);
            case 3 -> renderAnalysis();
            case 4 -> text(font, "EP: " + RenderHelper.getShortenedNumber(existence.getEP()).getString(), left, bottom - 42, 0xFFFFFF);
            case 5 -> {
                for (int i = 0; i < 3; i++) slot(player, ability.getAbilitySlots().get(i), slotsX + i * 22, bottom - 22);
            }
            case 6 -> {
                AbilitySlot selected = ability.getAbilitySlots().get(ability.getSelectedSlot());
                if (selected.getSkill() != null) {
                    RenderHelper.drawSimpleScrollingText(graphics, font, selected.getSkill().getModeName(selected.getMode()),
                            slotsX, bottom - 34, 64, 0xFFFFFF);
                }
            }
            case 7 -> cooldown(font, "Race", existence.getRaceAbilityCooldown(), bottom - 30);
            case 8 -> cooldown(font, "Dodge", (existence.getDodgeCooldown() + 19) / 20, bottom - 20);
            case 9 -> {
                String name = ability.getPresetName(ability.getActivePreset());
                text(font, name != null ? name : "Preset " + (ability.getActivePreset() + 1), slotsX, bottom - 44, 0xFFFFFF);
            }
            case 10 -> {
                if (SpiritronHelper.hasSpiritrons(player)) {
                    bar(left, bottom - 54, SpiritronHelper.currentSpiritrons(player), SpiritronHelper.maxSpiritrons(player), 0xFF40E0E0);
                }
            }
            default -> { }
        }
    }

    private static void renderAnalysis() {
        if (entityTarget == null && blockTarget == null) return;
        float scale = analysisCfg.scale;
        float x = switch (analysisCfg.side) {
            case 0 -> 0F;
            case 1 -> (screenWidth - PANEL_W * scale) / 2F;
            default -> screenWidth - PANEL_W * scale;
        };
        poseStack.pushPose();
        poseStack.translate(x, (screenHeight - PANEL_H * scale) / 2F, 0F);
        poseStack.scale(scale, scale, 1F);
        if (analysisCfg.defaultRendering) renderWithFlipping(ANALYSIS_FRAME, 0F, 0F, PANEL_W, PANEL_H, 1F, analysisCfg.side == 0);
        if (entityTarget != null) renderEntityAnalysis(entityTarget);
        else renderBlockAnalysis(blockTarget, blockPos);
        poseStack.popPose();
    }

    // Lines sit 11 apart from y 34 down to 122, under the title at y 10.
    private static void renderEntityAnalysis(LivingEntity target) {
        Font font = Minecraft.getInstance().font;
        IExistence existence = TensuraStorages.getExistenceFrom(target);
        Skills skills = SkillAPI.getSkillsFrom(target);
        RenderHelper.drawCenteredText(graphics, font, target.getDisplayName(), 0, 10, PANEL_W, 0xFFFFFF);
        int y = 34;
        line(font, "Health: " + Math.round(target.getHealth()) + "/" + Math.round(target.getMaxHealth()), y, 0xFF5555);
        line(font, "EP: " + RenderHelper.getShortenedNumber(existence.getEP()).getString(), y += 11, 0xFFFFFF);
        line(font, "Magicule: " + RenderHelper.getShortenedNumber(existence.getMagicule()).getString(), y += 11, 0x55AAFF);
        line(font, "Aura: " + RenderHelper.getShortenedNumber(existence.getAura()).getString(), y += 11, 0xFFCC55);
        if (existence.getRace() != null) {
            RenderHelper.drawSimpleScrollingText(graphics, font, "Race: " + existence.getRace().getPath(), 7, y += 11, 85, 0xFFFFFF);
        }
        line(font, "Skills: " + skills.getLearnedSkills().size(), y + 11, 0xFFFFFF);
    }

    // Block rows are a label line followed by an arrow line with the value.
    private static void renderBlockAnalysis(BlockState state, BlockPos pos) {
        Font font = Minecraft.getInstance().font;
        RenderHelper.drawCenteredText(graphics, font, blockName, 0, 10, PANEL_W, 0xFFFFFF);
        RenderHelper.drawSimpleScrollingText(graphics, font, "Position:", 7, 34, 85, 0xAAAAAA);
        RenderHelper.drawSimpleScrollingText(graphics, font, "-> " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ(), 7, 45, 85, 0xFFFFFF);
    }

    private static void renderWithFlipping(ResourceLocation texture, float x, float y, int width, int height, float opacity, boolean flip) {
        poseStack.pushPose();
        poseStack.translate(x + (flip ? width : 0), y, 0F);
        if (flip) poseStack.scale(-1F, 1F, 1F);
        graphics.setColor(1F, 1F, 1F, opacity);
        graphics.blit(texture, 0, 0, 0F, 0F, width, height, width, height);
        graphics.setColor(1F, 1F, 1F, 1F);
        poseStack.popPose();
    }

    private static void line(Font font, String text, int y, int color) {
        RenderHelper.drawScaledTextInArea(graphics, font, Component.literal(text), 7F, y, 85F, 10F, color);
    }

    private static void text(Font font, String text, int x, int y, int color) {
        graphics.drawString(font, Component.literal(text).getVisualOrderText(), x, y, color, true);
    }

    private static void bar(int x, int y, double value, double max, int color) {
        graphics.fill(x, y, x + 80, y + 5, 0x80000000);
        int filled = max <= 0 ? 0 : (int) Math.round(80 * Math.clamp(value / max, 0, 1));
        if (filled > 0) graphics.fill(x, y, x + filled, y + 5, color);
    }

    private static void cooldown(Font font, String label, int seconds, int y) {
        if (seconds > 0) text(font, label + ": " + seconds + "s", screenWidth - 60, y, 0xFFFFFF);
    }

    // A slot box: the skill's colour, darkened from the top by the remaining share of its cooldown.
    private static void slot(LocalPlayer player, AbilitySlot slot, int x, int y) {
        graphics.fill(x, y, x + 20, y + 20, 0xA0000000);
        ManasSkill skill = slot.getSkill();
        if (skill == null) return;
        int color = skill instanceof TensuraSkill tensura ? 0xFF000000 | tensura.getColor() : 0xFFAAAAAA;
        graphics.fill(x + 2, y + 2, x + 18, y + 18, color);
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(skill).orElse(null);
        int total = skill.getCooldown(slot.getMode());
        if (instance != null && instance.onCooldown(slot.getMode()) && total > 0) {
            int shade = (int) Math.ceil(16.0 * Math.min(1, instance.getCooldown(slot.getMode()) / (double) total));
            graphics.fill(x + 2, y + 2, x + 18, y + 2 + shade, 0xC0000000);
        }
    }
}
