// Stand-in for the host (Minecraft): an open menu. The stand-in moves no items: a click does what the menu says.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final int containerId;

    /**
     * menuType is dropped here; the game keeps it for getType.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.containerId = containerId;
    }

    public abstract void clicked(int slotId, int button, ClickType clickType, Player player);
}
