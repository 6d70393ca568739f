/*
 * Shows a chest-style menu whose slots act as buttons, passing each server player's click on a
 * menu slot to ClaimMenu.handleGuiClick with that slot's item.
 */
package com.example.claimmod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;

public class ClaimGUIMenu extends ChestMenu {

    public ClaimGUIMenu(int containerId, Inventory playerInventory, SimpleContainer container) {
        // A 54-slot container gets the six-row type; any other size uses the 9x3 type with size/9
        // rows, so 27 slots give 3 rows.
        super(container.getContainerSize() == 54 ? MenuType.GENERIC_9x6 : MenuType.GENERIC_9x3,
            containerId, playerInventory, container, container.getContainerSize() / 9);
    }

    /**
     * Slot ids past the container size are player-inventory slots and negative ids are not slots,
     * so such clicks do nothing.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Every click is a button press: items never move (no pick-up, no shift-click)
        if (slotId >= 0 && slotId < getContainer().getContainerSize() && player instanceof ServerPlayer sp) {
            ClaimMenu.handleGuiClick(sp, getContainer().getItem(slotId));
        }
    }
}
