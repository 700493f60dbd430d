// Stand-in for Minecraft's BlockState: a block's (property-less) state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Holder<Block> holder) {
        return holder.value() == block;
    }

    /**
     * Only Blocks.AIR counts here; Minecraft also treats cave air and void air as air.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** Host entry for a right-click with an empty hand on this block. */
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}";
    }
}
