// Stand-in for Minecraft's EnchantingTableBlock: the vanilla enchanting table (a plain block here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class EnchantingTableBlock extends Block {
    public EnchantingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
