// Stand-in for Minecraft's OptionsList: a scrolling list of option rows (one wide widget or two side by side).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;

public class OptionsList extends AbstractContainerEventHandler implements Renderable, NarratableEntry {
    private static final int ITEM_HEIGHT = 25;
    private static final int ROW_WIDTH = 310;
    private final Minecraft minecraft;
    private final List<Entry> entries = new ArrayList<>();
    private int x;
    private int y;
    private int width;
    private int height;
    private double scrollAmount;

    public OptionsList(Minecraft minecraft, int width, OptionsSubScreen screen) {
        this.minecraft = minecraft;
        this.width = width;
        this.y = screen.layout.getHeaderHeight();
        this.height = screen.layout.getContentHeight();
    }

    public void addBig(OptionInstance<?> option) {
        AbstractWidget widget = option.createButton(minecraft.options, 0, 0, ROW_WIDTH);
        addEntry(new Entry(List.of(widget), Map.of(option, widget)));
    }

    public void addSmall(AbstractWidget left, @Nullable AbstractWidget right) {
        addEntry(new Entry(right == null ? List.of(left) : List.of(left, right), Map.of()));
    }

    public void addSmall(OptionInstance<?>... options) {
        for (int i = 0; i < options.length; i += 2) {
            Map<OptionInstance<?>, AbstractWidget> map = new LinkedHashMap<>();
            map.put(options[i], options[i].createButton(minecraft.options, 0, 0, 150));
            if (i + 1 < options.length) map.put(options[i + 1], options[i + 1].createButton(minecraft.options, 0, 0, 150));
            addEntry(new Entry(List.copyOf(map.values()), map));
        }
    }

    private void addEntry(Entry entry) {
        entries.add(entry);
        repositionEntries();
    }

    @Nullable
    public AbstractWidget findOption(OptionInstance<?> option) {
        for (Entry entry : entries) {
            AbstractWidget widget = entry.options.get(option);
            if (widget != null) return widget;
        }
        return null;
    }

    @Override
    public List<Entry> children() {
        return entries;
    }

    public void updateSize(int width, HeaderAndFooterLayout layout) {
        this.x = 0;
        this.y = layout.getHeaderHeight();
        this.width = width;
        this.height = layout.getContentHeight();
        setScrollAmount(scrollAmount);
    }

    public int getRowLeft() {
        return x + width / 2 - ROW_WIDTH / 2;
    }

    private int getRowTop(int index) {
        return y + 4 - (int) scrollAmount + index * ITEM_HEIGHT;
    }

    private void repositionEntries() {
        for (int i = 0; i < entries.size(); i++) entries.get(i).setPosition(getRowLeft(), getRowTop(i));
    }

    public int getMaxScroll() {
        return Math.max(0, entries.size() * ITEM_HEIGHT + 4 - (height - 4));
    }

    public void setScrollAmount(double amount) {
        scrollAmount = Math.clamp(amount, 0.0, getMaxScroll());
        repositionEntries();
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * There is no scrollbar to grab, so a click inside the list only reaches the rows, unlike the
     * game's list, where a click on its scrollbar starts a drag.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // rows scrolled out of the viewport take no clicks
        return isMouseOver(mouseX, mouseY) && super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // the list scrolls itself; its rows never see the wheel
        setScrollAmount(scrollAmount - scrollY * ITEM_HEIGHT / 2.0);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only rows are drawn here, with no scrollbar even when getMaxScroll is above 0, unlike
        // the game's list, which shows one whenever the rows overflow.
        repositionEntries();
        graphics.enableScissor(x, y, x + width, y + height);
        for (int i = 0; i < entries.size(); i++) {
            int top = getRowTop(i);
            if (top + ITEM_HEIGHT < y || top > y + height) continue;
            entries.get(i).render(graphics, mouseX, mouseY, partialTick);
        }
        graphics.disableScissor();
    }

    /** One row: its widgets, and which option each widget shows. */
    public static class Entry extends AbstractContainerEventHandler {
        private final List<AbstractWidget> children;
        private final Map<OptionInstance<?>, AbstractWidget> options;

        Entry(List<AbstractWidget> children, Map<OptionInstance<?>, AbstractWidget> options) {
            this.children = children;
            this.options = options;
        }

        @Override
        public List<? extends GuiEventListener> children() {
            return children;
        }

        void setPosition(int left, int top) {
            // two widgets sit 160 apart, a single one starts at the row's left edge
            for (int i = 0; i < children.size(); i++) children.get(i).setPosition(left + i * 160, top);
        }

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            for (AbstractWidget widget : children) {
                if (widget.isMouseOver(mouseX, mouseY)) return true;
            }
            return false;
        }

        public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            for (AbstractWidget widget : children) widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }
}
