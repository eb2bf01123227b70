// Stand-in for LWJGL's GLFW binding: the GLFW key/button/action constants and key state read from a map the host's input fills.
package org.lwjgl.glfw;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOD_SHIFT = 1;
    public static final int GLFW_MOD_CONTROL = 2;
    public static final int GLFW_MOD_ALT = 4;
    public static final int GLFW_MOUSE_BUTTON_4 = 3;
    public static final int GLFW_KEY_0 = 48;
    public static final int GLFW_KEY_1 = 49;
    public static final int GLFW_KEY_9 = 57;
    public static final int GLFW_KEY_U = 85;
    public static final int GLFW_KEY_GRAVE_ACCENT = 96;
    public static final int GLFW_KEY_F6 = 295;
    public static final int GLFW_KEY_F9 = 298;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;
    public static final int GLFW_KEY_LEFT_ALT = 342;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;
    public static final int GLFW_KEY_RIGHT_CONTROL = 345;
    public static final int GLFW_KEY_RIGHT_ALT = 346;

    // No real device here: the stand-in client records key presses and releases in this map.
    private static final Map<Integer, Integer> KEYS = new ConcurrentHashMap<>();

    private GLFW() {}

    public static int glfwGetKey(long window, int key) {
        return KEYS.getOrDefault(key, GLFW_RELEASE);
    }

    /** Host input: key {@code key} is now in state {@code action} (GLFW_PRESS/GLFW_RELEASE). */
    public static void setKeyState(int key, int action) {
        if (action == GLFW_RELEASE) KEYS.remove(key); else KEYS.put(key, action);
    }
}
