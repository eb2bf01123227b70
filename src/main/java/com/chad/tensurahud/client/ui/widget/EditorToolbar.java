package com.chad.tensurahud.client.ui.widget;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.layout.Rect;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.EditorGrid;
import com.chad.tensurahud.client.ui.EditorHandles;
import com.chad.tensurahud.client.ui.TextStyles;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The HUD editor's toolbar: a panel with the grid mode, snapping, reset and done buttons above
 * the hint lines. It is moved by dragging its title row. The screen routes clicks to the buttons;
 * the toolbar draws them itself.
 */
public final class EditorToolbar {
    private static final String KEY = "tensura_hud.frontend.ui.edit";
    private static final int PAD = 4;
    private static final int TITLE_H = 12;
    private static final int BUTTON_H = 16;
    private static final int GAP = 2;
    private static final int LINE_H = 10;
    private static final int MARGIN = 6;
    private static final int GRID_W = 76;
    private static final int SNAP_W = 72;
    /** Reset and done. */
    private static final int ACTION_W = 52;
    private static final int W = PAD * 2 + GRID_W + SNAP_W + ACTION_W * 2 + GAP * 3;

    private final Component title;
    private final Button gridButton;
    private final Button snapButton;
    private final List<Button> buttons;
    private Supplier<List<Component>> hints = List::of;
    private int hintLines;
    private int screenW;
    private int screenH;
    private int x;
    private int y;
    private boolean dragging;
    private double grabX;
    private double grabY;

    public EditorToolbar(Component title, Runnable reset, Runnable close) {
        this.title = title;
        gridButton = Button.builder(Component.empty(), b -> {
            save(InterfaceClientConfig.HUD_EDITOR_GRID, mode().next());
            refresh();
        }).size(GRID_W, BUTTON_H).build();
        snapButton = Button.builder(Component.empty(), b -> {
            save(InterfaceClientConfig.HUD_EDITOR_SNAPPING, !InterfaceClientConfig.get(InterfaceClientConfig.HUD_EDITOR_SNAPPING));
            refresh();
        }).size(SNAP_W, BUTTON_H).build();
        buttons = List.of(gridButton, snapButton,
                Button.builder(Component.translatable(KEY + ".reset"), b -> reset.run()).size(ACTION_W, BUTTON_H).build(),
                Button.builder(Component.translatable("gui.done"), b -> close.run()).size(ACTION_W, BUTTON_H).build());
        refresh();
    }

    /** Hint lines drawn under the buttons; room is kept for {@code lines} of them so the panel keeps its size. */
    public EditorToolbar hints(int lines, Supplier<List<Component>> hints) {
        this.hintLines = lines;
        this.hints = hints;
        return this;
    }

    /** Places the panel at the top centre, clear of the {@code avoid} rects. */
    public void layout(int screenW, int screenH, List<Rect> avoid) {
        this.screenW = screenW;
        this.screenH = screenH;
        int px = (screenW - W) / 2;
        int py = MARGIN;
        for (Rect r : avoid) {
            if (!crosses(r, px, py)) continue;
            // Beside the rect on its left when there is room, else centred below it.
            px = r.x() - W - MARGIN;
            if (px < MARGIN) {
                px = (screenW - W) / 2;
                py = r.bottom() + MARGIN;
            }
        }
        moveTo(px, py);
    }

    public List<Button> widgets() {
        return buttons;
    }

    public EditorGrid grid() {
        return EditorGrid.of(screenW, screenH, mode());
    }

    /** Snapping needs a grid, so the OFF mode never snaps. */
    public boolean snaps() {
        return InterfaceClientConfig.get(InterfaceClientConfig.HUD_EDITOR_SNAPPING) && mode() != EditorGrid.Mode.OFF;
    }

    public boolean contains(int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + W && mouseY >= y && mouseY < y + height();
    }

    public Rect bounds() {
        return new Rect(x, y, W, height());
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int h = height();
        Draw.fill(g, x, y, x + W, y + h, EditorHandles.TAG);
        Draw.outline(g, x, y, W, h, 1f, dragging ? EditorHandles.HOT : 0xFF2A5C72);
        TextStyles.draw(g, title, x + PAD, y + PAD, EditorHandles.IDLE, false);
        for (Button b : buttons) b.render(g, mouseX, mouseY, partialTick);
        int lineY = y + PAD + TITLE_H + BUTTON_H + 3;
        for (Component line : hints.get()) {
            TextStyles.clipped(g, line, x + PAD, lineY, W - PAD * 2, 0xFFA9B7CC, false);
            lineY += LINE_H;
        }
    }

    /** A press on the title row starts moving the panel; any press on the panel is kept from the parts under it. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!contains((int) mouseX, (int) mouseY)) return false;
        if (button == 0 && mouseY < y + PAD + TITLE_H) {
            dragging = true;
            grabX = mouseX - x;
            grabY = mouseY - y;
        }
        return true;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        if (!dragging || button != 0) return false;
        moveTo((int) Math.round(mouseX - grabX), (int) Math.round(mouseY - grabY));
        return true;
    }

    public boolean mouseReleased(int button) {
        if (!dragging || button != 0) return false;
        dragging = false;
        return true;
    }

    private int height() {
        return PAD + TITLE_H + BUTTON_H + 3 + hintLines * LINE_H + PAD;
    }

    /** Moves the panel, kept on screen, and its buttons with it. */
    private void moveTo(int px, int py) {
        x = Math.clamp(px, 0, Math.max(0, screenW - W));
        y = Math.clamp(py, 0, Math.max(0, screenH - height()));
        int bx = x + PAD;
        for (Button b : buttons) {
            b.setPosition(bx, y + PAD + TITLE_H);
            bx += b.getWidth() + GAP;
        }
    }

    private boolean crosses(Rect r, int px, int py) {
        return px < r.right() && px + W > r.x() && py < r.bottom() && py + height() > r.y();
    }

    private static EditorGrid.Mode mode() {
        return InterfaceClientConfig.get(InterfaceClientConfig.HUD_EDITOR_GRID);
    }

    /** The button labels follow the saved values; snapping has no effect, so no button, without a grid. */
    private void refresh() {
        gridButton.setMessage(Component.translatable(KEY + ".grid",
                Component.translatable(KEY + ".grid." + mode().name().toLowerCase(Locale.ROOT))));
        snapButton.setMessage(Component.translatable(KEY + ".snap", Component.translatable(
                InterfaceClientConfig.get(InterfaceClientConfig.HUD_EDITOR_SNAPPING) ? "options.on" : "options.off")));
        snapButton.active = mode() != EditorGrid.Mode.OFF;
    }

    private static <T> void save(ModConfigSpec.ConfigValue<T> value, T v) {
        value.set(v);
        value.save();
    }
}
