// Stand-in for Minecraft's CommandSourceStack: who runs a command (the mod's commands never ask).
package net.minecraft.commands;

public class CommandSourceStack {
}
