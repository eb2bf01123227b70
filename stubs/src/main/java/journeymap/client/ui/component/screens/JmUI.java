// Stand-in for JourneyMap's JmUI: its screens work in screen pixels, this many per GUI unit.
package journeymap.client.ui.component.screens;

import net.minecraft.client.Minecraft;

public abstract class JmUI {
    public static double calculateScaleFactor() {
        return Minecraft.getInstance().getWindow().getGuiScale();
    }
}
