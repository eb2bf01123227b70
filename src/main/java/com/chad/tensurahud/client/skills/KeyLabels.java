package com.chad.tensurahud.client.skills;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Locale;

import net.minecraft.client.KeyMapping;

/**
 * Raw short labels for keys, built from the key's name ("key.keyboard.u", "key.mouse.4"). Fmt
 * shortens them further and adds the modifier prefix.
 */
public final class KeyLabels {
    private KeyLabels() {}

    public static String of(KeyMapping mapping) {
        return of(mapping.getKey());
    }

    public static String of(InputConstants.Key key) {
        String name = key.getName();
        if (name.startsWith("key.mouse.")) {
            String button = name.substring("key.mouse.".length());
            return switch (button) {
                case "left" -> "LMB";
                case "right" -> "RMB";
                case "middle" -> "MMB";
                // Extra buttons keep their number, so mouse button 4 reads "M4".
                default -> "M" + button;
            };
        }
        if (!name.startsWith("key.keyboard.")) return name;
        String rest = name.substring("key.keyboard.".length());
        // Keypad digits read "N5", which Fmt turns into "P5".
        if (rest.startsWith("keypad.")) return "N" + rest.substring("keypad.".length()).toUpperCase(Locale.ROOT);
        return switch (rest) {
            case "unknown" -> "";
            case "grave.accent" -> "`";
            case "left.shift" -> "LSh";
            case "right.shift" -> "RSh";
            case "left.control" -> "LCt";
            case "right.control" -> "RCt";
            case "left.alt" -> "LAl";
            case "right.alt" -> "RAl";
            case "space" -> "Spc";
            case "tab" -> "Tab";
            case "caps.lock" -> "Cap";
            // Single letters, digits and F-keys read as themselves ("U", "7", "F6").
            default -> rest.length() <= 3 ? rest.toUpperCase(Locale.ROOT) : capitalise(rest);
        };
    }

    /** "page.up" reads "PageUp"; Fmt keeps the first three letters. */
    private static String capitalise(String rest) {
        StringBuilder sb = new StringBuilder();
        for (String part : rest.split("\\.")) {
            if (!part.isEmpty()) sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }
}
