// Stand-in for NeoForge's KeyModifier: the modifier key a key mapping may require.
package net.neoforged.neoforge.client.settings;

public enum KeyModifier {
    CONTROL,
    SHIFT,
    ALT,
    NONE
}
