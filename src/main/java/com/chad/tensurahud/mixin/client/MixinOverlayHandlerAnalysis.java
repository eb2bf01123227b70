/*
 * Runs Tensura's analysis drawing inside an AnalysisCapture scope and lets the HUD repaint the
 * captured report, falling back to Tensura's drawing when that fails. The entity and block HEAD
 * hooks set the capture's kind before Tensura draws, the entity RETURN hook appends defence lines,
 * and the texture hook drops art while a capture is open. Shared state is Tensura's static render
 * fields shadowed here plus AnalysisCapture's static state, so hooks depend on running within the
 * same renderElement call.
 */
package com.chad.tensurahud.mixin.client;

import com.chad.tensurahud.client.hud.AnalysisMove;
import com.chad.tensurahud.client.hud.HudGate;
import com.chad.tensurahud.client.hud.analysis.AnalysisCapture;
import com.chad.tensurahud.client.hud.analysis.AnalysisHud;
import com.chad.tensurahud.client.hud.analysis.AnalysisReport;
import com.chad.tensurahud.client.hud.analysis.AppraisalCompat;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.PoseStack;

import io.github.manasmods.tensura.client.screen.widgets.OverlayElement;
import io.github.manasmods.tensura.config.client.HudConfig;
import io.github.manasmods.tensura.handler.client.OverlayHandler;
import io.github.manasmods.tensura.util.client.RenderHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces tensura's Analysis HUD while keeping its content.
 *
 * <p>Tensura's analysis element is rendered inside an {@link AnalysisCapture}, and the captured
 * {@link AnalysisReport} is then painted by {@link AnalysisHud}. The entity pass additionally
 * appends {@link AppraisalCompat}'s resistance and nullification lines.</p>
 */
@Mixin(value = OverlayHandler.class, remap = false)
public abstract class MixinOverlayHandlerAnalysis {

    /**
     * Tensura's static render state, read here: graphics is the target for both the repaint and
     * the uncaptured defence lines, and the screen size sizes the repaint.
     */
    @Shadow(remap = false) private static GuiGraphics graphics;
    @Shadow(remap = false) private static PoseStack poseStack;
    @Shadow(remap = false) private static HudConfig.Analysis analysisCfg;
    @Shadow(remap = false) private static int screenWidth;
    @Shadow(remap = false) private static int screenHeight;

    /** Captures and repaints the analysis element; falls back to tensura's drawing on failure. */
    @WrapMethod(method = "renderElement(Lio/github/manasmods/tensura/client/screen/widgets/OverlayElement;IF)V",
            require = 1, remap = false)
    private static void tensura_hud$moveAnalysis(OverlayElement element, int id, float partialTick,
                                                 Operation<Void> original) {
        // Element 3 is the analysis readout.
        if (id != 3 || poseStack == null || analysisCfg == null
                || !AnalysisMove.applies(analysisCfg.defaultRendering, analysisCfg.side,
                    analysisCfg.scale)) {
            // Any other element, a null poseStack or config, or a config that AnalysisMove
            // declines leaves drawing exactly as Tensura does it.
            original.call(element, id, partialTick);
            return;
        }

        final AnalysisReport report;
        // The capture is closed even if Tensura's drawing throws; such an exception is not caught
        // here and propagates.
        try (AnalysisCapture capture = AnalysisCapture.begin()) {
            original.call(element, id, partialTick);
            // The report is taken before the capture closes, and report is final so it is assigned
            // exactly once.
            report = capture.report();
        }

        // Only the repaint is guarded; LinkageError is caught alongside RuntimeException.
        try {
            AnalysisHud.paint(graphics, screenWidth, screenHeight, report);
        } catch (RuntimeException | LinkageError e) {
            HudGate.fail("analysis readout", e);
            // On failure the original runs a second time in the same frame, now outside any
            // capture, so the readout still shows.
            original.call(element, id, partialTick);
        }
    }

    @Inject(method = "renderEntityAnalysis(Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("HEAD"), require = 1, remap = false)
    private static void tensura_hud$entityKind(LivingEntity target, CallbackInfo ci) {
        // False marks an entity pass; the block hook passes true.
        AnalysisCapture.kind(false);
    }

    @Inject(method = "renderEntityAnalysis(Lnet/minecraft/world/entity/LivingEntity;)V",
            at = @At("RETURN"), require = 1, remap = false)
    private static void tensura_hud$defences(LivingEntity target, CallbackInfo ci) {
        // An empty list appends nothing, not even the header.
        List<Component> facts = AppraisalCompat.lines(target);
        if (facts.isEmpty()) return;

        // Rows start at the next free y the capture reports and step by 11: with top 40 the header
        // sits at 40, the first fact at 51 and the second at 62.
        float top = AnalysisCapture.nextY();
        Font font = Minecraft.getInstance().font;
        // While capturing, lines become captured plain strings; getString drops their styling.
        if (AnalysisCapture.active()) {
            AnalysisCapture.text("Resistances and nullifications", top, 0x69D5E8);
            float y = top + 11;
            for (Component line : facts) {
                AnalysisCapture.text(line.getString(), y, 0xFFFFFF);
                y += 11;
            }
            return;
        }

        // Without a capture the lines are drawn straight onto Tensura's panel at x 7, each scaled
        // into an 85 by 10 box, under a shorter header.
        RenderHelper.drawScaledTextInArea(graphics, font, Component.literal("Defences"),
            7.0F, top, 85.0F, 10.0F, 0x69D5E8);
        float y = top + 11;
        for (Component line : facts) {
            RenderHelper.drawScaledTextInArea(graphics, font, line, 7.0F, y, 85.0F, 10.0F,
                0xFFFFFF);
            y += 11;
        }
    }

    @Inject(method = "renderBlockAnalysis(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;)V",
            at = @At("HEAD"), require = 1, remap = false)
    private static void tensura_hud$blockKind(BlockState state, BlockPos position, CallbackInfo ci) {
        AnalysisCapture.kind(true);
    }

    /** Hides tensura's analysis art while the readout is being captured. */
    @Inject(method = "renderWithFlipping(Lnet/minecraft/resources/ResourceLocation;FFIIFZ)V",
            at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private static void tensura_hud$hideLegacyAnalysisArt(ResourceLocation texture, float x, float y,
                                                          int width, int height, float opacity,
                                                          boolean flip, CallbackInfo ci) {
        // Every renderWithFlipping call is skipped while a capture is open, whatever texture it
        // names; outside a capture it draws as usual.
        if (AnalysisCapture.active()) {
            ci.cancel();
        }
    }
}
