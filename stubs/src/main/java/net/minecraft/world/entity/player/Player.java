// Stand-in for the host (Minecraft): a player's experience levels, held items and open menu.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class Player extends Entity {
    public int experienceLevel;
    /**
     * Starts null in this stub, while in Minecraft it starts as the player's inventory menu.
     */
    public AbstractContainerMenu containerMenu;
    private final Inventory inventory = new Inventory(this);
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel = Math.max(0, experienceLevel + levels);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }
}
