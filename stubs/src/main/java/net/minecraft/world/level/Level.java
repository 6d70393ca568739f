// Stand-in for the host (Minecraft): a dimension's blocks and block entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.Map;

public class Level {
    private static final BlockState AIR = new BlockState(new Block(Identifier.parse("minecraft:air")));
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Flags are ignored and true is always returned here, while Minecraft's setBlock returns false
     * outside the world or when the state does not change.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blockEntities.remove(pos);
        blocks.put(pos, state);
        return true;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        blockEntities.remove(pos);
        return blocks.remove(pos) != null;
    }
}
