// Stand-in for Minecraft's ChatScreen: the open chat, showing the input line and the focused chat history.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    /**
     * The input line is a fixed string that can't be edited, unlike the input box in Minecraft's
     * chat screen.
     */
    private final String input;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.input = initial;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (minecraft.gui.getChat().handleChatQueueClicked(mouseX, mouseY)) return true;
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Minecraft moves one line per notch while Shift is held; this stub always moves seven and
        // ignores Shift.
        int lines = (int) Math.signum(scrollY);
        // a plain wheel notch moves seven lines
        minecraft.gui.getChat().scrollChat(lines * 7);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(2, height - 14, width - 2, height - 2, 0x80000000);
        graphics.drawString(font, Component.literal(input).getVisualOrderText(), 4.0F, height - 12, 0xFFE0E0E0, true);
        minecraft.gui.getChat().render(graphics, minecraft.gui.getGuiTicks(), mouseX, mouseY, true);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /** The world stays visible behind the chat. */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
