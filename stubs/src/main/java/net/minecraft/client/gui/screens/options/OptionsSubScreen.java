// Stand-in for Minecraft's OptionsSubScreen: an options page with a title, a scrolling option list and a Done button.
package net.minecraft.client.gui.screens.options;

import javax.annotation.Nullable;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Minecraft's options page saves the options when it is removed; this stub does not override
 * removed, so nothing is saved.
 */
public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected final Options options;
    @Nullable
    protected OptionsList list;
    public final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);

    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        addContents();
        addFooter();
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();
    }

    protected void addContents() {
        list = addRenderableWidget(new OptionsList(minecraft, width, this));
        addOptions();
    }

    protected abstract void addOptions();

    protected void addFooter() {
        layout.addToFooter(Button.builder(Component.translatable("gui.done"), b -> onClose()).width(200).build());
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
        if (list != null) list.updateSize(width, layout);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The title is painted directly here, where Minecraft adds a title widget to the layout's
        // header.
        graphics.drawCenteredString(font, title, width / 2, (layout.getHeaderHeight() - 8) / 2, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
