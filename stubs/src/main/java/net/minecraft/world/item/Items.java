// Stand-in for the host (Minecraft): the empty item.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:air"));
}
