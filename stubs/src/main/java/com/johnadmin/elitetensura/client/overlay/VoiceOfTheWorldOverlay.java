// Stand-in for EliteTensura's "Voice of the World" overlay: shows the current voice batch at the top of
// the screen, revealing one line at a time and scrolling past the visible lines, for a time that grows
// with the text; then the next batch.
package com.johnadmin.elitetensura.client.overlay;

import com.johnadmin.elitetensura.client.VoiceQueueClient;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class VoiceOfTheWorldOverlay {
    private static final double CHARS_PER_SECOND = 20.0;
    private static final long LINE_MS = 1200;
    private static final int VISIBLE_LINES = 3;
    private static VoiceQueueClient.Batch showing;
    private static long shownAt;

    private VoiceOfTheWorldOverlay() {}

    /** The HUD layer. */
    public static void render(GuiGraphics graphics) {
        VoiceQueueClient.Batch batch = VoiceQueueClient.current();
        if (batch == null) return;
        long now = Util.getMillis();
        if (batch != showing) {
            showing = batch;
            shownAt = now;
        }
        long age = now - shownAt;
        if (age >= a(batch, CHARS_PER_SECOND)) {
            VoiceQueueClient.finish(batch);
            showing = null;
            return;
        }
        int shown = (int) Math.min(batch.a(), 1 + age / LINE_MS);
        a(graphics, batch, 8F, 11F, shown, VISIBLE_LINES);
    }

    /** How long the batch stays, in ms: two seconds plus its reading time. */
    private static int a(VoiceQueueClient.Batch batch, double charsPerSecond) {
        int characters = 0;
        for (VoiceQueueClient.Entry entry : batch.e()) {
            String text = entry.c().getString();
            characters += text.codePointCount(0, text.length());
        }
        return (int) Math.round(2000 + characters / charsPerSecond * 1000);
    }

    /** The plate: the speaker, then the last {@code visible} of the first {@code shown} lines, gap apart from y. */
    private static void a(GuiGraphics graphics, VoiceQueueClient.Batch batch, float y, float gap, int shown, int visible) {
        Font font = Minecraft.getInstance().font;
        int centre = graphics.guiWidth() / 2;
        int scrolled = Math.max(0, shown - visible);
        int lines = shown - scrolled;
        graphics.fill(centre - 110, (int) y - 4, centre + 110, (int) (y + gap * (lines + 1)) + 2, 0xA0000000);
        Component speaker = Component.literal("[" + batch.d() + "]");
        graphics.drawString(font, speaker.getVisualOrderText(), centre - font.width(speaker) / 2F, y, 0xFFFFD36B, true);
        for (int i = scrolled; i < shown; i++) {
            Component line = batch.e().get(i).c();
            graphics.drawString(font, line.getVisualOrderText(), centre - font.width(line) / 2F, y + gap * (i - scrolled + 1), 0xFFFFFFFF, true);
        }
    }
}
