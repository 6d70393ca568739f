// Stand-in for the host (Minecraft): a player's inventory, handed to the menus the player opens.
package net.minecraft.world.entity.player;

public class Inventory {
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }
}
