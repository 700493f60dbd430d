// Stand-in for Apotheosis' gem case block: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apotheosis.socket.gem.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class GemCaseBlock extends Block implements EntityBlock {
    public GemCaseBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public GemCaseTile newBlockEntity(BlockPos pos, BlockState state) {
        return new GemCaseTile(pos, state);
    }
}
