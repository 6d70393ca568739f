// Stand-in for the host (Minecraft): a player on the server. What reaches the player (messages, menus)
// is kept and printed with the player's name, as the console shows it.
package net.minecraft.server.level;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

public class ServerPlayer extends Player {
    public final List<Component> messages = new ArrayList<>();
    public final List<ServerLevel.Particle> receivedParticles = new ArrayList<>();
    private final String name;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level, uuid);
        this.name = name;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
        show(message.getString());
    }

    /**
     * Unlike Minecraft, this neither closes an already open menu first nor returns an empty result
     * when the provider gives no menu; it prints filled slots instead of sending packets.
     */
    public OptionalInt openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        String rows = containerMenu instanceof ChestMenu chest ? " (" + chest.getRowCount() + " rows)" : "";
        show("menu opened: " + provider.getDisplayName().getString() + rows);
        if (containerMenu instanceof ChestMenu chest) {
            for (int slot = 0; slot < chest.getContainer().getContainerSize(); slot++) {
                ItemStack stack = chest.getContainer().getItem(slot);
                String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
                if (stack.isEmpty() || id.equals("minecraft:gray_stained_glass_pane")) continue;
                Component title = stack.get(DataComponents.CUSTOM_NAME);
                StringBuilder line = new StringBuilder("  [" + slot + "] " + id + (title != null ? " \"" + title.getString() + "\"" : ""));
                ItemLore lore = stack.get(DataComponents.LORE);
                if (lore != null) lore.lines().forEach(l -> line.append(" | ").append(l.getString()));
                show(line.toString());
            }
        }
        return OptionalInt.of(containerCounter);
    }

    /**
     * Minecraft sets containerMenu back to the player's inventory menu on close; this stub leaves
     * it null.
     */
    public void closeContainer() {
        containerMenu = null;
        show("menu closed");
    }

    private void show(String text) {
        System.out.println(name + ": " + text);
    }
}
