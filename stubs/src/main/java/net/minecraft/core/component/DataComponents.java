// Stand-in for the host (Minecraft): the item stack components the mod sets.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

public class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>();
    public static final DataComponentType<ItemLore> LORE = new DataComponentType<>();
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>();
}
