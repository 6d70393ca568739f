// Stand-in for the host (Minecraft): the outcome of an interaction; PASS lets the game go on with it.
package net.minecraft.world;

public enum InteractionResult {
    PASS, FAIL
}
