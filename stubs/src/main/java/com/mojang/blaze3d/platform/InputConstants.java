// Stand-in for Minecraft's InputConstants: named keyboard/mouse keys, looked up by name or by code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class InputConstants {
    public static final int PRESS = 1;
    public static final int RELEASE = 0;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_NUMPADENTER = 335;
    public static final int KEY_SPACE = 32;
    public static final int KEY_F1 = 290;
    public static final int KEY_F3 = 292;

    private static final Map<String, Key> NAME_MAP = new HashMap<>();
    public static final Key UNKNOWN;

    static {
        // GLFW key codes of the named keyboard keys; other codes get "key.keyboard.<code>" names.
        for (char c = 'a'; c <= 'z'; c++) keysym(String.valueOf(c), 65 + (c - 'a'));
        for (int i = 0; i <= 9; i++) {
            keysym(String.valueOf(i), 48 + i);
            keysym("keypad." + i, 320 + i);
        }
        for (int i = 1; i <= 25; i++) keysym("f" + i, 289 + i);
        Object[] named = {
                "space", 32, "apostrophe", 39, "comma", 44, "minus", 45, "period", 46, "slash", 47,
                "semicolon", 59, "equal", 61, "left.bracket", 91, "backslash", 92, "right.bracket", 93,
                "grave.accent", 96, "world.1", 161, "world.2", 162, "escape", 256, "enter", 257, "tab", 258,
                "backspace", 259, "insert", 260, "delete", 261, "right", 262, "left", 263, "down", 264, "up", 265,
                "page.up", 266, "page.down", 267, "home", 268, "end", 269, "caps.lock", 280, "scroll.lock", 281,
                "num.lock", 282, "print.screen", 283, "pause", 284, "keypad.decimal", 330, "keypad.divide", 331,
                "keypad.multiply", 332, "keypad.subtract", 333, "keypad.add", 334, "keypad.enter", 335,
                "keypad.equal", 336, "left.shift", 340, "left.control", 341, "left.alt", 342, "left.win", 343,
                "right.shift", 344, "right.control", 345, "right.alt", 346, "right.win", 347, "menu", 348};
        for (int i = 0; i < named.length; i += 2) keysym((String) named[i], (Integer) named[i + 1]);
        mouse("left", 0);
        mouse("right", 1);
        mouse("middle", 2);
        UNKNOWN = keysym("unknown", -1);
    }

    private static Key keysym(String name, int code) {
        return Type.KEYSYM.register(new Key("key.keyboard." + name, Type.KEYSYM, code));
    }

    private static void mouse(String name, int button) {
        Type.MOUSE.register(new Key("key.mouse." + name, Type.MOUSE, button));
    }

    /** Looks a key up by its full name, e.g. "key.keyboard.u" or "key.mouse.4". */
    public static Key getKey(String name) {
        Key known = NAME_MAP.get(name);
        if (known != null) return known;
        for (Type type : Type.values()) {
            if (name.startsWith(type.prefix + ".")) {
                String code = name.substring(type.prefix.length() + 1);
                try {
                    int value = Integer.parseInt(code);
                    // mouse names count buttons from 1, codes from 0
                    return type.getOrCreate(type == Type.MOUSE ? value - 1 : value);
                } catch (NumberFormatException e) {
                    // A name with a known prefix but a non-numeric ending, such as
                    // "key.keyboard.foo", ends in the IllegalArgumentException below; Minecraft's
                    // InputConstants instead lets the NumberFormatException from parseInt through.
                    break;
                }
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    // a static method of the outer class, so the named keys are registered before any lookup
    private static Key lookup(Type type, int code) {
        Key key = type.byCode.get(code);
        return key != null ? key : type.register(new Key(type.prefix + "." + (type == Type.MOUSE ? code + 1 : code), type, code));
    }

    public static Key getKey(int keysym, int scancode) {
        return keysym == -1 ? Type.SCANCODE.getOrCreate(scancode) : Type.KEYSYM.getOrCreate(keysym);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> byCode = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        private Key register(Key key) {
            byCode.put(key.value, key);
            NAME_MAP.put(key.name, key);
            return key;
        }

        public Key getOrCreate(int code) {
            return lookup(this, code);
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
