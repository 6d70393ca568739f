// Stand-in for the host (Minecraft): the entity a player aims at (attack events pass none).
package net.minecraft.world.phys;

public class EntityHitResult {
}
