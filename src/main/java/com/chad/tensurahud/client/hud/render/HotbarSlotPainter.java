package com.chad.tensurahud.client.hud.render;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Paints extra content for a single hotbar slot.
 */
public interface HotbarSlotPainter {
    /**
     * Draws content for the slot at {@code (x, y)} holding {@code stack}, with {@code slot} its hotbar index.
     */
    void tensura_hud$paintSlot(GuiGraphics guiGraphics, int x, int y, DeltaTracker deltaTracker, Player player, ItemStack stack, int slot);
}
