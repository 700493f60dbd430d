// Stand-in for Minecraft's BlockEntity: per-position block data with save/load and lifecycle hooks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected @Nullable Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        if (!type.isValid(blockState)) {
            throw new IllegalStateException("Invalid block entity " + type + " for " + blockState + " at " + pos);
        }
        this.type = type;
        this.worldPosition = pos;
        this.blockState = blockState;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    /** Marks the block entity dirty; the host does nothing with it. */
    public void setChanged() {
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }

    public void clearRemoved() {
        remove = false;
    }

    /** NeoForge: called once the block entity is in the level. */
    public void onLoad() {
    }

    /** NeoForge: called when the chunk holding the block entity unloads. */
    public void onChunkUnloaded() {
    }

    /** Called before the block is replaced or removed, while the block entity is still in the level. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    protected void saveAdditional(ValueOutput output) {
    }

    protected void loadAdditional(ValueInput input) {
    }

    /** Host entry: writes this block entity's own data. */
    public final void saveCustomOnly(ValueOutput output) {
        saveAdditional(output);
    }

    /** Host entry: reads this block entity's own data. */
    public final void loadCustomOnly(ValueInput input) {
        loadAdditional(input);
    }
}
