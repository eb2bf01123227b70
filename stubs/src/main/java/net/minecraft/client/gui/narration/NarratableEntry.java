// Stand-in for Minecraft's NarratableEntry: marks a screen element the narrator may read (no narration here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
