// Stand-in for JourneyMap's minimap Effect helper: moves the vanilla effect icons out from under a map
// in the top-right corner, and wraps icon rows that would run off the left edge.
package journeymap.client.ui.minimap;

import journeymap.client.JourneymapClient;
import journeymap.client.properties.MiniMapProperties;
import journeymap.client.ui.UIManager;
import journeymap.client.ui.component.screens.JmUI;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.phys.Vec2;

public final class Effect {
    private static final Effect INSTANCE = new Effect();
    private static final int ICON = 25;

    private Effect() {}

    public static Effect getInstance() { return INSTANCE; }

    /** Whether the icons are moved: the setting is on and the map sits at the top right. */
    public boolean canPotionShift() {
        MiniMapProperties properties = JourneymapClient.getInstance().getActiveMiniMapProperties();
        return properties.enabled.get() && properties.moveEffectIcons.get() && topRight();
    }

    /** The shift (GUI units) that puts the icons just below the map. */
    public Vec2 getPotionEffectsLocation() {
        if (!topRight()) return Vec2.ZERO;
        DisplayVars vars = UIManager.INSTANCE.getMiniMap().getDisplayVars();
        return new Vec2(0F, (float) ((vars.textureY + vars.minimapHeight) / JmUI.calculateScaleFactor()) + 2F);
    }

    /** An icon's vanilla place {x, y}; a row that runs past the left edge continues one row lower at the right. */
    public static int[] effectProcessor(int x, int y, int goodCount, int badCount, MobEffect effect) {
        int width = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        int perRow = Math.max(1, (width - 1) / ICON);
        int wraps = 0;
        while (x < 0) {
            x += perRow * ICON;
            wraps++;
        }
        return new int[]{x, y + wraps * ICON * 2};
    }

    private static boolean topRight() {
        DisplayVars vars = UIManager.INSTANCE.getMiniMap().getDisplayVars();
        int screenW = Minecraft.getInstance().getWindow().getScreenWidth();
        int screenH = Minecraft.getInstance().getWindow().getScreenHeight();
        return vars.textureX + vars.minimapWidth / 2 > screenW / 2 && vars.textureY + vars.minimapHeight / 2 < screenH / 2;
    }
}
