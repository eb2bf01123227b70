// Stand-in for Minecraft's HeaderAndFooterLayout: a screen split into header, contents and footer bands.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

/**
 * Only footer widgets can be added here, so the header row stays empty; Minecraft's layout also
 * has addToHeader and addToContents.
 */
public class HeaderAndFooterLayout {
    public static final int DEFAULT_HEADER_AND_FOOTER_HEIGHT = 33;
    private static final int SPACING = 8;
    private final Screen screen;
    private int headerHeight;
    private int footerHeight;
    private final List<AbstractWidget> header = new ArrayList<>();
    private final List<AbstractWidget> footer = new ArrayList<>();

    public HeaderAndFooterLayout(Screen screen) {
        this(screen, DEFAULT_HEADER_AND_FOOTER_HEIGHT);
    }

    public HeaderAndFooterLayout(Screen screen, int height) {
        this(screen, height, height);
    }

    public HeaderAndFooterLayout(Screen screen, int headerHeight, int footerHeight) {
        this.screen = screen;
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public int getContentHeight() {
        return screen.height - headerHeight - footerHeight;
    }

    public <T extends AbstractWidget> T addToFooter(T widget) {
        footer.add(widget);
        return widget;
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        header.forEach(visitor);
        footer.forEach(visitor);
    }

    /** Centres each band's widgets in a row across the screen. */
    public void arrangeElements() {
        arrangeRow(header, 0, headerHeight);
        arrangeRow(footer, screen.height - footerHeight, footerHeight);
    }

    private void arrangeRow(List<AbstractWidget> row, int top, int bandHeight) {
        int total = -SPACING;
        for (AbstractWidget widget : row) total += widget.getWidth() + SPACING;
        int x = (screen.width - total) / 2;
        for (AbstractWidget widget : row) {
            widget.setPosition(x, top + (bandHeight - widget.getHeight()) / 2);
            x += widget.getWidth() + SPACING;
        }
    }
}
