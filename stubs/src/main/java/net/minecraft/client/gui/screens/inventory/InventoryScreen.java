// Stand-in for Minecraft's InventoryScreen: the player's inventory, a container screen with its window over the world.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends AbstractContainerScreen<Inventory> {
    public InventoryScreen(Player player) {
        super(player.getInventory(), Component.translatable("container.crafting"));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // the 176x166 window, centred
        int x = (width - 176) / 2;
        int y = (height - 166) / 2;
        graphics.fill(x, y, x + 176, y + 166, 0xFFC6C6C6);
        graphics.drawString(font, title, x + 8, y + 6, 0xFF404040, false);
    }
}
