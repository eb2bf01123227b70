package com.chad.tensurahud.client.hud;

import com.chad.tensurahud.client.config.InterfaceClientConfig;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModList;

/**
 * The HUD's side of the station contract: station screens may query the hotbar slot
 * positions through this API. Every answer is inert while the HUD is disabled.
 */
public final class StationHudApi {

    /**
     * A null result is cached too (checked is set first), so the lookup runs only once.
     */
    private static boolean checked;
    private static Method stationShowing;

    private StationHudApi() {
    }

    /** The kill-switch: the master switch and HUD_ENABLED. */
    public static boolean enabled() {
        return InterfaceClientConfig.enabled() && InterfaceClientConfig.get(InterfaceClientConfig.HUD_ENABLED);
    }

    /** Hint hand-off start; always {@code NaN}. */
    public static float hintLeft(float vanillaHandoffLeft, float gameWidth, float scale, float guiTranslateX) {
        // Every argument is ignored.
        return Float.NaN;
    }

    /**
     * Which hotbar slot a widget-space point is over, or {@code -1} for none.
     */
    public static int hotbarAt(double widgetX, double widgetBottomY) {
        return enabled() ? HudHotbar.at(widgetX, widgetBottomY) : -1;
    }

    /** A slot's current rect, or {@code null} while the HUD is disabled. */
    @Nullable
    public static float[] hotbarRect(int slot) {
        return enabled() ? HudHotbar.rect(slot) : null;
    }

    /**
     * Whether a station mod is currently showing on the given screen, asked through the
     * station mod's {@code StationLink.showing}; false when no station mod is loaded.
     */
    public static boolean stationShowing(Screen screen) {
        if (!checked) {
            // Resolve once against whichever station mod is loaded.
            checked = true;
            // tensura_status_menus is tried before tensura_gui.
            stationShowing = findStationShowing("tensura_status_menus",
                    "com.chad.tensurastatusmenus.client.station.StationLink");
            if (stationShowing == null) {
                stationShowing = findStationShowing("tensura_gui", "com.chad.tensuragui.client.station.StationLink");
            }
        }
        if (stationShowing == null) {
            return false;
        }
        try {
            // A failing or throwing call counts as not showing.
            return (boolean) stationShowing.invoke(null, screen);
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }

    @Nullable
    private static Method findStationShowing(String modId, String className) {
        // The ModList check comes first, so Class.forName is never tried for a mod that is not
        // loaded.
        if (!ModList.get().isLoaded(modId)) {
            return null;
        }
        try {
            return Class.forName(className).getMethod("showing", Screen.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }
}
