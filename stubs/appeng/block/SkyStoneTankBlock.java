// Stand-in for AE2's sky stone tank block: a small working replacement written for this mod's calls.
package appeng.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SkyStoneTankBlock extends Block implements EntityBlock {
    public SkyStoneTankBlock(Properties properties) { super(properties); }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SkyStoneTankBlockEntity(pos, state);
    }
}
