/*
 * Block that pairs with a provider block entity and opens that entity's menu. The block entity
 * type comes from a supplier resolved on each creation. On the server, a right-click without an
 * item opens the menu of the provider found at the clicked position. The opening packet carries
 * that provider's menu data.
 */
package com.zenmelor.block;

import com.zenmelor.blockentity.AbstractProviderBlockEntity;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/** Base block for the provider blocks; opens the provider's GUI on right-click. */
public class ProviderBlock extends Block implements EntityBlock {

    /**
     * Kept as a supplier so the type is only looked up when a block entity is created, not when
     * the block itself is constructed.
     */
    private final Supplier<? extends BlockEntityType<? extends AbstractProviderBlockEntity>> type;

    public ProviderBlock(
            BlockBehaviour.Properties properties,
            Supplier<? extends BlockEntityType<? extends AbstractProviderBlockEntity>> type) {
        super(properties);
        this.type = type;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return this.type.get().create(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the server opens the menu. The cast selects the openMenu overload that takes a
        // buffer writer; writeMenuData sends the position, the variant flag and the slot count.
        // SUCCESS is returned on both sides even when no provider is found, so the click is always
        // consumed.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof AbstractProviderBlockEntity provider) {
            player.openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) provider::writeMenuData);
        }
        return InteractionResult.SUCCESS;
    }
}
