// Stand-in for Minecraft's Screen: a full-window GUI page with widgets, opened by Minecraft.setScreen.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    public final List<Renderable> renderables = new ArrayList<>();
    @Nullable
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private boolean initialized;
    @Nullable
    private List<FormattedCharSequence> deferredTooltip;
    @Nullable
    private List<FormattedCharSequence> shownTooltip;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called on opening: the first opening builds the widgets, a later one lays them out again. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (!initialized) {
            init();
        } else {
            repositionElements();
        }
        initialized = true;
    }

    /** Called when the GUI size changes while the screen is open. */
    public void resize(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        repositionElements();
    }

    protected void init() {
    }

    protected void repositionElements() {
        rebuildWidgets();
    }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        init();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables)) renderable.render(graphics, mouseX, mouseY, partialTick);
    }

    /** The frame's entry point: the screen, then the tooltip a hovered widget asked for, on top of everything. */
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        render(graphics, mouseX, mouseY, partialTick);
        shownTooltip = deferredTooltip;
        if (deferredTooltip != null) {
            renderTooltip(graphics, deferredTooltip, mouseX, mouseY);
            deferredTooltip = null;
        }
    }

    /** The tooltip the last frame showed, or null. */
    @Nullable
    public List<FormattedCharSequence> shownTooltip() {
        return shownTooltip;
    }

    public void setTooltipForNextRenderPass(List<FormattedCharSequence> lines) {
        deferredTooltip = lines;
    }

    private void renderTooltip(GuiGraphics graphics, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (FormattedCharSequence line : lines) w = Math.max(w, font.width(line));
        int h = lines.size() * 10 - 2;
        // beside the pointer, flipped to its left or moved up where the screen ends
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + w + 4 > width) x = Math.max(4, mouseX - 16 - w);
        if (y + h + 4 > height) y = height - h - 4;
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 400.0F);
        graphics.fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        graphics.renderOutline(x - 3, y - 3, w + 6, h + 6, 0x505000FF);
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
        }
        graphics.pose().popPose();
    }

    /** Darkens the game behind the screen; with no world loaded the backdrop is opaque. */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // With no world loaded, this stub fills a flat opaque colour where Minecraft draws a
        // textured menu backdrop.
        graphics.fill(0, 0, width, height, minecraft != null && minecraft.level != null ? 0xC0101010 : 0xFF101010);
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return children;
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        for (GuiEventListener child : List.copyOf(children)) child.mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == InputConstants.KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    /** Called when another screen (or none) replaces this one. */
    public void removed() {
    }

    public void tick() {
    }

    public boolean isPauseScreen() {
        return true;
    }
}
