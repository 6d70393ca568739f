// Stand-in for the host (Minecraft): a block kind, shown as Block{minecraft:chest}.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public class Block {
    private final Identifier id;

    public Block(Identifier id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
