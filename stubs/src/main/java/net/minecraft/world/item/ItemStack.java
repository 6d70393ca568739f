// Stand-in for the host (Minecraft): an item with its components.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;

import java.util.HashMap;
import java.util.Map;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);
    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    /**
     * Only air counts as empty in this stub, which has no count; Minecraft also treats a count of
     * zero or less as empty.
     */
    public boolean isEmpty() {
        return item == Items.AIR;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) components.put(type, value);
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item);
        copy.components.putAll(components);
        return copy;
    }
}
