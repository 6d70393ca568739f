// Stand-in for the host (Minecraft): a chest-style menu over a container of rows of nine slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public abstract class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        this.containerRows = rows;
    }

    public Container getContainer() {
        return container;
    }

    public int getRowCount() {
        return containerRows;
    }
}
