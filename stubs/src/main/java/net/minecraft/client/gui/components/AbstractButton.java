// Stand-in for Minecraft's AbstractButton: a widget pressed by a left click, Enter or Space.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // Minecraft draws button backgrounds from GUI sprites and scrolls labels too long to fit.
        // This stub draws flat fills with a one-unit outline and centres the label without
        // clipping it.
        int fill = !active ? 0xFF2B2B2B : isHoveredOrFocused() ? 0xFF5A6B8C : 0xFF3E3E3E;
        graphics.fill(x, y, x + width, y + height, fill);
        graphics.renderOutline(x, y, width, height, active && isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF000000);
        graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), x + width / 2, y + (height - 8) / 2,
                (active ? 0xFFFFFF : 0xA0A0A0) | 0xFF000000);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible) return false;
        if (keyCode == InputConstants.KEY_RETURN || keyCode == InputConstants.KEY_SPACE || keyCode == InputConstants.KEY_NUMPADENTER) {
            playDownSound(Minecraft.getInstance().getSoundManager());
            onPress();
            return true;
        }
        return false;
    }
}
