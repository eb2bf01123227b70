// Stand-in for JourneyMap's MiniMap: lays the map out from its properties (DisplayVars, screen pixels)
// and draws it (a framed square with the player marker) in screen pixels.
package journeymap.client.ui.minimap;

import journeymap.client.properties.MiniMapProperties;
import journeymap.client.ui.component.screens.JmUI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class MiniMap {
    private static final int MARGIN = 4;
    private final MiniMapProperties properties;
    private DisplayVars displayVars;

    public MiniMap(MiniMapProperties properties) {
        this.properties = properties;
    }

    public MiniMapProperties getCurrentMinimapProperties() { return properties; }

    public DisplayVars getDisplayVars() {
        if (displayVars == null) updateDisplayVars(true, false);
        return displayVars;
    }

    /**
     * Recomputes the layout. With onlyMoved the map keeps its current size (a drag); otherwise the
     * size comes from sizePercent again.
     */
    public void updateDisplayVars(boolean force, boolean onlyMoved) {
        if (!force && displayVars != null) return;
        int screenW = Minecraft.getInstance().getWindow().getScreenWidth();
        int screenH = Minecraft.getInstance().getWindow().getScreenHeight();
        int size = onlyMoved && displayVars != null ? displayVars.minimapWidth : properties.getSize();
        Position position = properties.position.get();
        int x = switch (position) {
            case TopLeft, BottomLeft -> MARGIN;
            case TopCenter, Center -> (screenW - size) / 2;
            case Custom -> Math.round(properties.positionX.get() * screenW);
            default -> screenW - size - MARGIN;
        };
        int y = switch (position) {
            case BottomRight, BottomLeft -> screenH - size - MARGIN;
            case Center -> (screenH - size) / 2;
            case Custom -> Math.round(properties.positionY.get() * screenH);
            default -> MARGIN;
        };
        x = Math.clamp(x, 0, Math.max(0, screenW - size));
        y = Math.clamp(y, 0, Math.max(0, screenH - size));
        displayVars = new DisplayVars(position, x, y, size, size);
    }

    public void drawMap(GuiGraphics graphics) {
        DisplayVars vars = getDisplayVars();
        float unit = (float) (1.0 / JmUI.calculateScaleFactor());
        int x = vars.textureX;
        int y = vars.textureY;
        int w = vars.minimapWidth;
        int h = vars.minimapHeight;
        graphics.pose().pushPose();
        // JourneyMap draws under a screen-pixel projection: the pose it is given (translations
        // included) counts in screen pixels, so the GUI scale is taken off outside that pose.
        graphics.pose().last().pose().scaleLocal(unit, unit, 1F);
        graphics.fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xFF1B1B1B);
        graphics.fill(x, y, x + w, y + h, 0xFF4F7942);
        graphics.fill(x + w / 2 - 3, y + h / 2 - 3, x + w / 2 + 3, y + h / 2 + 3, 0xFFFFFFFF);
        graphics.pose().popPose();
    }
}
