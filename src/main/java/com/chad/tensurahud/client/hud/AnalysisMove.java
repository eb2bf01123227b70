package com.chad.tensurahud.client.hud;

import com.chad.tensurahud.client.config.InterfaceClientConfig;
import com.chad.tensurahud.client.hud.layout.HudLayout;
import com.chad.tensurahud.client.hud.layout.HudLayoutProvider;

import io.github.manasmods.tensura.client.screen.SettingsScreen;

import net.minecraft.client.Minecraft;

/** Decides when the analysis eye may be moved into free space beside the HUD, and performs the placement. */
public final class AnalysisMove {
    /**
     * Static helper only; no instances.
     */
    private AnalysisMove() {
    }

    /** True exactly when the analysis eye should be moved. */
    public static boolean applies(boolean defaultRendering, int side, float scale) {
        // A panel drawn as text alone, or on any side but the right (2), never moves.
        if (!defaultRendering || side != 2) {
            return false;
        }
        // Scale must equal 1 within a 0.0001 tolerance rather than by exact float comparison.
        if (Math.abs(scale - 1.0F) > 0.0001F) {
            return false;
        }
        if (!HudGate.active() || !InterfaceClientConfig.get(InterfaceClientConfig.HUD_MOVE_ANALYSIS)) {
            return false;
        }
        //贴图设置界面里被点选的就是这只眼睛 就不要自己跑
        try {
            if (SettingsScreen.getEditingElement() == 3) {
                return false;
            }
        } catch (RuntimeException | LinkageError exception) {
            // If the settings screen cannot be queried or linked, the eye stays where it is rather
            // than the error escaping.
            return false;
        }
        return Minecraft.getInstance().player != null;
    }

    /** Places the eye for the given screen (x, y, scale, restX, restY), shrinking it down to half size
     *  until it fits; null when nothing fits. */
    public static float[] transform(int width, int height) {
        HudLayout layout = HudFrame.layout(width, height);
        HudLayout.Right right = layout.right();
        float drawScale = right.analysisScale();

        // Each try shrinks by 0.85 and stops below half size, so at most five tries from scale 1
        // (1, 0.85, 0.7225, about 0.614, about 0.522).
        for (float scale = drawScale; scale >= drawScale * 0.5F; scale *= 0.85F) {
            int w = (int) Math.ceil(HudLayoutProvider.ANALYSIS_W * scale);
            // The unscaled eye is 95x156; at 0.85 that rounds up to 81x133.
            int h = (int) Math.ceil(HudLayoutProvider.ANALYSIS_H * scale);
            int[] spot = HudSpace.place(width, height, Math.round(right.analysisX()), right.analysisY(), w, h, HudSpace.neighbours());
            if (spot != null) {
                //Rest position: flush with the right edge, vertically centred.
                float restX = width - HudLayoutProvider.ANALYSIS_W;
                // The rest position uses the unscaled 95x156 size whatever scale was chosen.
                float restY = height / 2.0F - 78.0F;
                return new float[]{spot[0], spot[1], scale, restX, restY};
            }
        }
        return null;
    }
}
