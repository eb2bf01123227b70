/*
 * Builds the HUD settings page: a style selector, an Edit and Reset row, and a preview of the HUD
 * that can be zoomed and panned. addOptions fills the option list. init starts the preview from a
 * fresh fitted view, creates the three zoom buttons and then calls placePreview, which runs again
 * on every reposition. previewX, previewY and previewW are shared by render, overPreview and the
 * mouse handlers, and a previewW of 0 means no preview is shown. Scrolling over the preview zooms
 * at the cursor, and a left press over it starts a drag that pans until the left button is
 * released.
 */
package com.chad.tensurahud.client.frontend;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.tempest.HudPieces;
import com.chad.tensurahud.client.hud.tempest.HudPreview;
import com.chad.tensurahud.client.hud.view.HudStyle;
import com.chad.tensurahud.client.ui.Draw;
import com.chad.tensurahud.client.ui.Glow;
import com.chad.tensurahud.client.ui.TextStyles;
import com.chad.tensurahud.client.ui.UiSkins;
import com.chad.tensurahud.client.ui.widget.OptionNavigation;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/** HUD settings page: style selection, editor access and a scaled live preview. */
public class HudSettingsScreen extends UserInterfaceScreen {
    private static final String HUD_TYPE = "tensura_hud.frontend.ui.hud_type";
    /**
     * Number of option rows above the preview; placePreview gives each row 25 px when working out
     * where the controls end.
     */
    private static final int ROWS = 3;

    private int previewX;
    private int previewY;
    /**
     * Set to 0 when there is too little room, which hides the preview, its hit area and the zoom
     * buttons.
     */
    private int previewW;
    private Button zoomOut;
    private Button zoomAll;
    private Button zoomIn;
    /**
     * Set only by a left press over the preview and cleared by a left release, so a drag that
     * starts elsewhere still goes to super.
     */
    private boolean panning;
    /**
     * Kept so mouseClicked can offer clicks to the previous/next arrows before anything else sees
     * them.
     */
    private OptionNavigation.Navigation<HudStyle> hudNavigation;

    public HudSettingsScreen(Screen previous, Options options) {
        super(previous, options, Component.translatable("tensura_hud.frontend.ui.hud.title"));
    }

    @Override
    protected void addOptions() {
        // Without a list the method stops here, which leaves hudNavigation null; mouseClicked
        // checks for that.
        if (list == null) {
            return;
        }
        hudNavigation = OptionNavigation.add(
                list,
                hudType(),
                List.of(HudStyle.values()),
                Component.translatable("tensura_hud.frontend.ui.hud.previous"),
                Component.translatable("tensura_hud.frontend.ui.hud.next"));

        // The editor needs a loaded level and player; without them the button is disabled and gets
        // a different tooltip key.
        boolean hasWorld = minecraft != null && minecraft.level != null && minecraft.player != null;
        final Button edit = Button.builder(
                        Component.translatable("tensura_hud.frontend.ui.edit"),
                        b -> minecraft.setScreen(new HudEditScreen(this)))
                .tooltip(Tooltip.create(Component.translatable(
                        hasWorld ? "tensura_hud.frontend.ui.edit.tip" : "tensura_hud.frontend.ui.edit.tip.title")))
                .build();
        edit.active = hasWorld;

        Button reset = Button.builder(
                        Component.translatable("tensura_hud.frontend.ui.reset"),
                        b -> {
                            // Saving straight after the reset makes it persist, not just change
                            // the pieces in memory.
                            HudPieces.reset();
                            HudPieces.save();
                        })
                .tooltip(Tooltip.create(Component.translatable("tensura_hud.frontend.ui.reset.tip")))
                .build();

        list.addSmall(edit, reset);
    }

    // ---------- scaled live preview ----------

    private Button createZoomButton(final Component message, final Runnable action,
                                    final Component tip, final int buttonWidth) {
        // Fixed height of 16 with the width passed in; renderWidget is overridden to draw this
        // page's own skin in place of the vanilla one.
        Button button = new Button(0, 0, buttonWidth, 16, message,
                b -> action.run(), Button.DEFAULT_NARRATION) {
            @Override
            public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float dt) {
                boolean hovered = this.isHoveredOrFocused();
                int x1 = getX();
                int y1 = getY();
                int x2 = x1 + this.width;
                int y2 = y1 + this.height;

                // Each colour is chosen in the order inactive, hovered, idle, so a disabled button
                // keeps its dim look even under the cursor.
                int fill;
                if (!this.active) {
                    fill = 0x900B1322;
                } else if (hovered) {
                    fill = 0xF0182C46;
                } else {
                    fill = 0xD80E182A;
                }
                Draw.fill(g, x1, y1, x2, y2, fill);

                int border;
                if (!this.active) {
                    border = 0x602A384C;
                } else if (hovered) {
                    border = 0xFF69D5E8;
                } else {
                    border = 0x903D5370;
                }
                Draw.outline(g, x1, y1, this.width, this.height, 1f, border);

                if (hovered && this.active) {
                    Glow.CYAN.draw(g, x1 + this.width / 2f, y1 + this.height / 2f,
                            this.width * 0.7f, 0.15f);
                }

                int color;
                if (!this.active) {
                    color = 0xFF606C82;
                } else if (hovered) {
                    color = 0xFFFFFFFF;
                } else {
                    color = 0xFFB8C8E0;
                }

                Component label = this.getMessage();
                int labelWidth = TextStyles.width(label);
                int labelX = x1 + (this.width - labelWidth) / 2;
                // Centres the label, taking text as 8 px tall; for a 16 px button labelY = y1 + 4.
                int labelY = y1 + (this.height - 8) / 2;
                TextStyles.draw(g, label, labelX, labelY, color, false);
            }
        };
        button.setTooltip(Tooltip.create(tip));
        return button;
    }

    @Override
    protected void init() {
        super.init();
        // Each init starts from a reset view fitted to show everything.
        HudPreview.resetView();
        HudPreview.showAll();
        // 0.8 and 1.25 are reciprocals, so one zoom out undoes one zoom in. The widths 18, 42 and
        // 18 match the offsets used in placePreview.
        zoomOut = addRenderableWidget(createZoomButton(
                Component.literal("-"),
                () -> HudPreview.zoomBy(0.8f),
                Component.translatable("tensura_hud.frontend.ui.preview.zoom_out"),
                18));
        zoomAll = addRenderableWidget(createZoomButton(
                Component.literal("100%"),
                HudPreview::showAll,
                Component.translatable("tensura_hud.frontend.ui.preview.zoom_all"),
                42));
        zoomIn = addRenderableWidget(createZoomButton(
                Component.literal("+"),
                () -> HudPreview.zoomBy(1.25f),
                Component.translatable("tensura_hud.frontend.ui.preview.zoom_in"),
                18));
        // Must run after the buttons exist, because placePreview returns early while zoomIn is
        // null.
        placePreview();
    }

    @Override
    protected void repositionElements() {
        super.repositionElements();
        placePreview();
    }

    /** Fit the preview into the space below the three controls, preserving its native ratio. */
    private void placePreview() {
        if (zoomIn == null) {
            return;
        }
        // Bottom of the option rows: header, 4 px padding, 3 rows × 25, then 4 px. With a 33 px
        // header this is 33 + 4 + 75 + 4 = 116.
        int controlsBottom = layout.getHeaderHeight() + 4 + (ROWS * 25) + 4;
        int availableBottom = height - layout.getFooterHeight() - 8;
        // The width is capped at 460, keeps 24 px margins at each side, and is limited by the
        // height left once 24 px is taken for the title row, converted through the 960:505 ratio.
        // Example: screen 480×400, footer 33, controlsBottom 116: availableBottom = 359,
        // (359−116−24)·960/505 ≈ 416, and min(460, 432, 416) = 416.
        int previewWidth = Math.min(Math.min(460, width - 48),
                Math.round((availableBottom - controlsBottom - 24) * 960f / 505f));

        // Under 160 px the preview is turned off, but previewX and the buttons below still use the
        // computed width.
        previewW = previewWidth < 160 ? 0 : previewWidth;
        previewX = (width - previewWidth) / 2;
        // The 22 px gap leaves room for the title row, which render draws at previewY − 22.
        previewY = controlsBottom + 22;

        int controlRight = previewX + previewWidth;
        int tools = controlsBottom + 3;
        // The buttons are right-aligned to the preview's right edge with 2 px gaps: "+" at
        // right−18, the percentage at right−62 and "−" at right−82.
        zoomIn.setPosition(controlRight - 18, tools);
        zoomAll.setPosition(controlRight - 18 - 2 - 42, tools);
        zoomOut.setPosition(controlRight - 18 - 2 - 42 - 2 - 18, tools);
    }

    private boolean overPreview(double px, double py) {
        // Uses the same height as drawing, so the hit area matches the visible preview; the
        // classic style draws none.
        return previewW > 0 && !InterfaceClientConfig.classic() && px >= previewX && px < previewX + previewW
                && py >= previewY && py < previewY + HudPreview.height(previewW);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // zoomAll is null until init has run.
        if (zoomAll != null) {
            // The style can change on this page, so the zoom buttons follow it every frame.
            zoomOut.visible = zoomAll.visible = zoomIn.visible = previewW > 0 && !InterfaceClientConfig.classic();
            // The middle button shows the current zoom, e.g. 1.25 shows as "125%".
            zoomAll.setMessage(Component.literal(Math.round(HudPreview.zoom() * 100) + "%"));
            // These limits only enable or disable the buttons; scroll zoom calls HudPreview.zoomAt
            // directly and is not checked here.
            zoomOut.active = HudPreview.zoom() > 1f;
            zoomIn.active = HudPreview.zoom() < 4f;
        }
        super.render(g, mx, my, pt);
        // The classic style gets a one-line note drawn over the page after super.render, and no
        // preview.
        if (InterfaceClientConfig.classic()) {
            g.drawCenteredString(font, Component.literal(
                            "CLASSIC: original Tensura HUD and mode controls; 3 normal slots + earned deep slots"),
                    width / 2, previewY + 16, 0xFFFFFF);
            return;
        }
        if (previewW <= 0) {
            return;
        }
        int labelY = previewY - 22;
        boolean live = HudPreview.live();
        // Cyan marks live data and amber marks sample data; the glow behind the diamond is drawn
        // only when live.
        int statusColor = live ? 0xFF69D5E8 : 0xFFE5BE5E;
        if (live) {
            Glow.CYAN.draw(g, previewX + 4, labelY + 11, 7f, 0.35f);
        }
        drawDiamond(g, previewX + 4, labelY + 11, 2.5f, statusColor);

        MutableComponent title = TextStyles.display("HUD PREVIEW", 1f);
        if (title == null) {
            title = Component.literal("HUD PREVIEW");
        }
        TextStyles.draw(g, title, previewX + 11, labelY + 6, 0xFFD8F6FF, false);

        // The status tag and the hint are placed after the measured title width, so they follow
        // the title whatever its font width.
        int titleW = TextStyles.width(title);
        MutableComponent status = Component.literal(live ? "[LIVE]" : "[SAMPLE]")
                .withStyle(s -> s.withFont(ResourceLocation.withDefaultNamespace("default")));
        TextStyles.draw(g, status, previewX + 15 + titleW, labelY + 8,
                live ? 0xFF69D5E8 : 0xFFE5BE5E, false);
        int statusW = TextStyles.width(status);
        TextStyles.draw(g, Component.literal("·  scroll to zoom, drag to pan"),
                previewX + 20 + titleW + statusW, labelY + 8, 0xFF6A7B95, false);

        // The frame reaches 4 px beyond the preview. Draw order matters because later draws cover
        // earlier ones: offset shadow, gradient body, outline, top highlight, corner brackets,
        // then the preview itself and its bottom bar.
        int x0 = previewX - 4;
        int y0 = previewY - 4;
        int w = previewW + 8;
        int h = HudPreview.height(previewW) + 8;
        Draw.fill(g, x0 + 2, y0 + 3, x0 + w + 2, y0 + h + 3, 0x60020408);
        Draw.vGradient(g, x0, y0, x0 + w, y0 + h, 0xF60F1B2E, 0xF8080E1A);
        Draw.outline(g, x0, y0, w, h, 1f, 0xFF22364D);
        Draw.hline(g, x0 + 2, y0 + 1, w - 4, 1f, 0x3069D5E8);
        drawFrameBrackets(g, x0, y0, w, h);
        HudPreview.draw(g, previewX, previewY, previewW);
        renderBottomBar(g, previewX, previewY, previewW);
    }

    /**
     * Joins four points set radius away along the axes, then fills a centre square of side radius;
     * for radius 2.5 that square spans cx±1.25, rounded.
     */
    private static void drawDiamond(GuiGraphics g, float cx, float cy, float radius, int color) {
        Draw.line(g, cx - radius, cy, cx, cy - radius, 1f, color);
        Draw.line(g, cx, cy - radius, cx + radius, cy, 1f, color);
        Draw.line(g, cx + radius, cy, cx, cy + radius, 1f, color);
        Draw.line(g, cx, cy + radius, cx - radius, cy, 1f, color);
        Draw.fill(g, Math.round(cx - radius / 2), Math.round(cy - radius / 2),
                Math.round(cx + radius / 2), Math.round(cy + radius / 2), color);
    }

    /**
     * Draws 7 px L-shaped marks at each corner. The right and bottom marks use w−1 and h−1 so they
     * stay inside the box.
     */
    private static void drawFrameBrackets(GuiGraphics g, int x, int y, int w, int h) {
        int color = 0xFF69D5E8;
        int length = 7;
        Draw.hline(g, x, y, length, 1f, color);
        Draw.vline(g, x, y, length, 1f, color);
        Draw.hline(g, x + w - length, y, length, 1f, color);
        Draw.vline(g, x + w - 1, y, length, 1f, color);
        Draw.hline(g, x, y + h - 1, length, 1f, color);
        Draw.vline(g, x, y + h - length, length, 1f, color);
        Draw.hline(g, x + w - length, y + h - 1, length, 1f, color);
        Draw.vline(g, x + w - 1, y + h - length, length, 1f, color);
    }

    /**
     * A 13 px strip laid over the bottom of the preview. It shows the style name with underscores
     * turned to spaces on the left, and a size label right-aligned 6 px from the edge.
     */
    private static void renderBottomBar(GuiGraphics g, int x, int y, int w) {
        int previewH = HudPreview.height(w);
        int barTop = y + previewH - 13;
        Draw.fill(g, x, barTop, x + w, y + previewH, 0xB0050A14);
        Draw.hline(g, x, barTop, w, 1f, 0x3069D5E8);

        String style = HudPieces.style().name().replace('_', ' ');
        MutableComponent styleLabel = TextStyles.display(style, 0.75f);
        if (styleLabel == null) {
            styleLabel = Component.literal(style);
        }
        TextStyles.draw(g, styleLabel, x + 6, barTop + 3, 0xFF8AA8C8, false);

        MutableComponent size = Component.literal("960 × 505 · NATIVE VECTORS")
                .withStyle(s -> s.withFont(ResourceLocation.withDefaultNamespace("default")));
        TextStyles.draw(g, size, x + w - TextStyles.width(size) - 6, barTop + 3, 0xFF556A82, false);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Only vertical scrolling over the visible preview zooms, by 1.25 for positive sy and 0.8
        // otherwise, centred on the cursor; any other scroll goes to super.
        if (sy != 0 && overPreview(mx, my)) {
            HudPreview.zoomAt(previewX, previewY, previewW, mx, my, sy > 0 ? 1.25f : 0.8f);
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The navigation arrows come first; on a hit, focus moves to the list so keyboard input
        // stays with the options.
        if (hudNavigation != null && hudNavigation.mouseClicked(mx, my, button)) {
            setFocused(list);
            return true;
        }
        // A left press over the preview is used up here to start panning and never reaches the
        // list.
        if (button == 0 && overPreview(mx, my)) {
            panning = true;
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (panning && button == 0) {
            // The pan is driven by the drag deltas and the current preview width.
            HudPreview.pan(previewW, dx, dy);
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        if (panning && button == 0) {
            panning = false;
            return true;
        }
        return super.mouseReleased(mx, my, button);
    }

    // ---------- options ----------

    private OptionInstance<HudStyle> hudType() {
        // The tooltip joins the per-style tip to a shared cycle hint, the caption comes from the
        // style key, and the codec maps the enum by name. The starting value is read from the
        // config, and each change goes to selectHudStyle.
        return new OptionInstance<>(HUD_TYPE,
                v -> Tooltip.create(Component.translatable(HUD_TYPE + "." + v.key + ".tip")
                        .append("\n\n")
                        .append(Component.translatable("tensura_hud.frontend.ui.hud.cycle_hint"))),
                (c, v) -> Component.translatable(HUD_TYPE + "." + v.key),
                new OptionInstance.Enum<>(List.of(HudStyle.values()),
                        Codec.STRING.xmap(HudStyle::valueOf, Enum::name)),
                InterfaceClientConfig.get(InterfaceClientConfig.HUD_STYLE),
                this::selectHudStyle);
    }

    /** Switching to the classic style asks for confirmation first. */
    private void selectHudStyle(HudStyle selected) {
        // Any change is applied at once unless it moves into CLASSIC from another style.
        if (selected != HudStyle.CLASSIC
                || InterfaceClientConfig.get(InterfaceClientConfig.HUD_STYLE) == HudStyle.CLASSIC) {
            applyHudStyle(selected);
            return;
        }

        HudStyle[] styles = HudStyle.values();
        // The style after CLASSIC in declaration order, wrapping to the first if CLASSIC is last;
        // it is applied when the user cancels.
        HudStyle remainEnhanced = styles[(HudStyle.CLASSIC.ordinal() + 1) % styles.length];
        minecraft.setScreen(new ConfirmScreen(confirmed -> {
            applyHudStyle(confirmed ? HudStyle.CLASSIC : remainEnhanced);
            // A new settings screen is opened after either answer so its selector shows the style
            // just applied, with the same back target.
            minecraft.setScreen(new HudSettingsScreen(lastScreen, options));
        },
                Component.translatable("tensura_hud.frontend.ui.hud.classic.confirm.title"),
                Component.translatable("tensura_hud.frontend.ui.hud.classic.confirm.message")));
    }

    private static void applyHudStyle(HudStyle value) {
        // The value is set and saved first, then the dependent classic flag, skins and preview fit
        // are refreshed from it.
        InterfaceClientConfig.HUD_STYLE.set(value);
        InterfaceClientConfig.HUD_STYLE.save();
        InterfaceClientConfig.publishClassic();
        UiSkins.apply();
        HudPreview.showAll();
    }
}
