// Stand-in for the host (Minecraft): an item kind, named by its registry key.
package net.minecraft.world.item;

public class Item {
}
