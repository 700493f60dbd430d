// Stand-in for NeoForge's RegisterCapabilitiesEvent: plain host code for running the mod outside the game.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.addBlockEntityProvider(type, provider);
    }

    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider,
            Block... blocks) {
        if (blocks.length == 0) {
            throw new IllegalArgumentException("Must register at least one block");
        }
        for (Block block : blocks) {
            capability.addBlockProvider(block, provider);
        }
    }
}
