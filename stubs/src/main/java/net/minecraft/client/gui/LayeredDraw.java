// Stand-in for Minecraft's LayeredDraw: layers drawn one after another, each a little above the last.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    public static final float Z_SEPARATION = 200.0F;
    private final List<Layer> layers = new ArrayList<>();

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        graphics.pose().pushPose();
        for (Layer layer : layers) {
            layer.render(graphics, deltaTracker);
            graphics.pose().translate(0.0F, 0.0F, Z_SEPARATION);
        }
        graphics.pose().popPose();
    }

    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
