// Stand-in for FTB Library's PanelPositioning: where a panel sits on the screen.
package dev.ftb.mods.ftblibrary.util;

public enum PanelPositioning {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT, LEFT, CENTER, RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
}
