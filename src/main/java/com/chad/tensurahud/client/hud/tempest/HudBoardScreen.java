package com.chad.tensurahud.client.hud.tempest;

import com.chad.tensurahud.client.hud.HudFrame;
import com.chad.tensurahud.client.hud.HudGate;
import com.chad.tensurahud.client.hud.view.HudStyle;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The full-view board opened by {@code /tempestui hudboard}: the current style's whole board
 * scaled to the screen, under the HUD's one-line debug dump. The HUD itself is not drawn while it
 * is open (HudLayers.screenCovers); Escape closes it.
 */
public class HudBoardScreen extends Screen {
    public HudBoardScreen() {
        super(Component.translatable("tensura_hud.board.title"));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        HudStyle style = HudPieces.style();
        // As in HudPreview, only the refined styles show their reference picture; the others show
        // only the text (the seven-world board stacks its groups at one point), and so does a board
        // that fails to load: as in the HUD layers, the failure turns the HUD off, not the game.
        if (!HudGate.broken()) {
            try {
                if (RefinedHud.has(style)) {
                    RefinedHud.reference(g, style, width, height);
                }
            } catch (RuntimeException e) {
                HudGate.fail("board", e);
            }
        }
        int y = 4;
        for (FormattedCharSequence line : font.split(Component.literal(HudFrame.describe()), width - 8)) {
            g.drawString(font, line, 4, y, 0xFFD8F6FF, true);
            y += 10;
        }
        g.drawString(font, Component.translatable("tensura_hud.board.footer", style.name()), 4, y, 0xFF8AA8C8);
    }
}
