// Stand-in for JourneyMap's UIManager: owns the minimap and draws it on the HUD while it is enabled.
package journeymap.client.ui;

import journeymap.client.JourneymapClient;
import journeymap.client.ui.minimap.MiniMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public enum UIManager {
    INSTANCE;

    private MiniMap miniMap;

    public MiniMap getMiniMap() {
        if (miniMap == null) miniMap = new MiniMap(JourneymapClient.getInstance().getActiveMiniMapProperties());
        return miniMap;
    }

    /** JourneyMap's HUD pass. */
    public void drawMiniMap(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || !JourneymapClient.getInstance().enabled()) return;
        MiniMap map = getMiniMap();
        if (map.getCurrentMinimapProperties().enabled.get()) map.drawMap(graphics);
    }
}
