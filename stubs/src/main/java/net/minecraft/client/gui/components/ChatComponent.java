// Stand-in for Minecraft's ChatComponent: the chat messages, wrapped to the chat width and drawn above the hotbar.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ChatComponent {
    private static final int MAX_MESSAGES = 100;
    private final Minecraft minecraft;
    private final List<String> recentChat = new ArrayList<>();
    /** Newest first. */
    private final List<Line> allMessages = new ArrayList<>();
    /** Wrapped lines, newest first. */
    private final List<TrimmedLine> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;
    /** Messages held back by the chat delay; the stand-in has no delay, so it stays 0. */
    private int queuedMessages;

    private record Line(int addedTime, Component content) {
    }

    private record TrimmedLine(int addedTime, FormattedCharSequence content) {
    }

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Draws the newest lines from the chat bottom upwards; unfocused, only lines younger than 10 s, fading out. */
    public void render(GuiGraphics graphics, int tickCount, int mouseX, int mouseY, boolean focused) {
        // the HUD draws the unfocused chat, the chat screen the focused one
        if (isChatFocused() != focused || trimmedMessages.isEmpty()) return;
        // The chat visibility option is never read, so lines are drawn even where the game would
        // hide the chat entirely.
        double scale = getScale();
        int lineHeight = getLineHeight();
        int width = (int) Math.ceil(getWidth() / scale);
        int bottom = (int) Math.floor((graphics.guiHeight() - 40) / scale);
        graphics.pose().pushPose();
        graphics.pose().scale((float) scale, (float) scale, 1.0F);
        graphics.pose().translate(4.0F, 0.0F, 0.0F);
        int shown = getLinesPerPage();
        for (int i = 0; i < shown && i + chatScrollbarPos < trimmedMessages.size(); i++) {
            TrimmedLine line = trimmedMessages.get(i + chatScrollbarPos);
            int age = tickCount - line.addedTime();
            if (!focused && age >= 200) continue;
            // The chat opacity and text background opacity options are ignored here: text is drawn
            // at full alpha and the backdrop at half, while the game scales both by those options.
            double opacity = focused ? 1.0 : timeFactor(age);
            int alpha = (int) (255.0 * opacity);
            if (alpha <= 3) continue;
            int lineBottom = bottom - i * lineHeight;
            graphics.fill(-4, lineBottom - lineHeight, width + 8, lineBottom, (int) (alpha * 0.5) << 24);
            graphics.drawString(minecraft.font, line.content(), 0.0F, lineBottom - lineHeight + (lineHeight - 8) / 2.0F,
                    0xFFFFFF | alpha << 24, true);
        }
        // Unlike the game's focused chat, no scrollbar, message tag markers or count of waiting
        // messages are drawn here.
        graphics.pose().popPose();
    }

    private static double timeFactor(int age) {
        double d = Math.clamp((1.0 - age / 200.0) * 10.0, 0.0, 1.0);
        return d * d;
    }

    public void addMessage(Component message) {
        // The message is not written to the game log and carries no signature or tag, unlike the
        // game's chat, which logs each message it adds.
        Line line = new Line(minecraft.gui.getGuiTicks(), message);
        allMessages.add(0, line);
        while (allMessages.size() > MAX_MESSAGES) allMessages.remove(allMessages.size() - 1);
        addTrimmed(line);
    }

    private void addTrimmed(Line line) {
        int width = (int) Math.floor(getWidth() / getScale());
        for (FormattedCharSequence part : minecraft.font.split(line.content(), width)) {
            // a scrolled view stays on the same lines while new ones arrive
            if (isChatFocused() && chatScrollbarPos > 0) chatScrollbarPos++;
            trimmedMessages.add(0, new TrimmedLine(line.addedTime(), part));
        }
        while (trimmedMessages.size() > MAX_MESSAGES) trimmedMessages.remove(trimmedMessages.size() - 1);
    }

    /** Wraps every message again, e.g. after the chat width changed. */
    public void rescaleChat() {
        trimmedMessages.clear();
        resetChatScroll();
        for (int i = allMessages.size() - 1; i >= 0; i--) addTrimmed(allMessages.get(i));
    }

    /** The messages shown, newest first (the stand-in client reports new ones). */
    public List<Component> getMessages() {
        return allMessages.stream().map(Line::content).toList();
    }

    public void addRecentChat(String message) {
        if (recentChat.isEmpty() || !recentChat.get(recentChat.size() - 1).equals(message)) recentChat.add(message);
    }

    public void resetChatScroll() {
        chatScrollbarPos = 0;
    }

    public void scrollChat(int lines) {
        chatScrollbarPos += lines;
        int max = trimmedMessages.size();
        if (chatScrollbarPos > max - getLinesPerPage()) chatScrollbarPos = max - getLinesPerPage();
        if (chatScrollbarPos <= 0) chatScrollbarPos = 0;
    }

    /** A click on the "messages waiting" row just above the chat releases the held-back messages. */
    public boolean handleChatQueueClicked(double mouseX, double mouseY) {
        if (!isChatFocused() || minecraft.options.hideGui || queuedMessages == 0) return false;
        double x = mouseX - 2.0;
        double y = minecraft.getWindow().getGuiScaledHeight() - mouseY - 40.0;
        if (x <= Math.floor(getWidth() / getScale()) && y < 0.0 && y > Math.floor(-9.0 * getScale())) {
            queuedMessages = 0;
            return true;
        }
        return false;
    }

    /** Index into the wrapped lines of the line under the pointer, or -1. */
    public int getMessageLineIndexAt(double mouseX, double mouseY) {
        if (!isChatFocused() || minecraft.options.hideGui) return -1;
        double x = screenToChatX(mouseX);
        double y = screenToChatY(mouseY);
        if (x < 0.0 || y < 0.0 || x > Math.floor(getWidth() / getScale())) return -1;
        int line = (int) Math.floor(y);
        if (line >= Math.min(getLinesPerPage(), trimmedMessages.size() - chatScrollbarPos)) return -1;
        return line + chatScrollbarPos;
    }

    private double screenToChatX(double x) {
        return x / getScale() - 4.0;
    }

    private double screenToChatY(double y) {
        double fromBottom = minecraft.getWindow().getGuiScaledHeight() - y - 40.0;
        return fromBottom / (getScale() * getLineHeight());
    }

    public boolean isChatFocused() {
        return minecraft.screen instanceof ChatScreen;
    }

    public int getWidth() {
        return getWidth(minecraft.options.chatWidth().get());
    }

    public int getHeight() {
        return getHeight(isChatFocused() ? minecraft.options.chatHeightFocused().get() : minecraft.options.chatHeightUnfocused().get());
    }

    public double getScale() {
        return minecraft.options.chatScale().get();
    }

    public static int getWidth(double fraction) {
        return (int) Math.floor(fraction * 280.0 + 40.0);
    }

    public static int getHeight(double fraction) {
        return (int) Math.floor(fraction * 160.0 + 20.0);
    }

    public int getLinesPerPage() {
        return getHeight() / getLineHeight();
    }

    private int getLineHeight() {
        return (int) (9.0 * (minecraft.options.chatLineSpacing().get() + 1.0));
    }
}
