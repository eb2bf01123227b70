// Stand-in for Tenno Game No Life's charge bar: while charging, draws the bar and its percentage above the hotbar.
package com.github.b4ndithelps.tennogamenolife.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public final class ChargeBarRenderer {
    private static float charge = -1F;

    private ChargeBarRenderer() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(RenderGuiLayerEvent.Post.class, ChargeBarRenderer::onRenderGui);
    }

    /** 0..1 while charging, negative when not. */
    public static void setCharge(float value) { charge = value; }

    public static void onRenderGui(RenderGuiLayerEvent.Post event) {
        if (charge < 0F || !event.getName().equals(VanillaGuiLayers.HOTBAR)) return;
        GuiGraphics graphics = event.getGuiGraphics();
        int centre = graphics.guiWidth() / 2;
        int barY = graphics.guiHeight() - 38;
        int textY = graphics.guiHeight() - 50;
        graphics.fill(centre - 40, barY, centre + 40, barY + 4, 0xA0000000);
        graphics.fill(centre - 40, barY, centre - 40 + Math.round(80 * Math.min(1F, charge)), barY + 4, 0xFF66CCFF);
        Component text = Component.literal(Math.round(Math.min(1F, charge) * 100) + "%");
        var font = Minecraft.getInstance().font;
        graphics.drawString(font, text.getVisualOrderText(), centre - font.width(text) / 2F, textY, 0xFFFFFFFF, true);
    }
}
