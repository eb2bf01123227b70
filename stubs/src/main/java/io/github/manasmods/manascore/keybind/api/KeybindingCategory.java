// Stand-in for ManasCore's KeybindingCategory: the Controls category a key is listed under ("key.category.<id>").
package io.github.manasmods.manascore.keybind.api;

public final class KeybindingCategory {
    private final String id;

    private KeybindingCategory(String id) {
        this.id = id;
    }

    public static KeybindingCategory of(String id) {
        return new KeybindingCategory(id);
    }

    /** The translation key the Controls screen groups the keys under. */
    public String getCategoryString() {
        return "key.category." + id;
    }

    @Override
    public String toString() { return getCategoryString(); }
}
