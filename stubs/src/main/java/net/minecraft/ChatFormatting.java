// Stand-in for the host (Minecraft): the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY, YELLOW, RED, BLUE, GOLD, GREEN
}
