/*
 * Provides the Pattern Encoder as a block that carries an EncoderBlockEntity. When a player
 * right-clicks it with no item in hand, the server opens that entity's menu and sends the block
 * position along, so the client side can find the same encoder.
 */
package com.zenmelor.block;

import com.zenmelor.blockentity.EncoderBlockEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/** The Pattern Encoder block; opens the encoder's GUI on right-click. */
public class EncoderBlock extends Block implements EntityBlock {

    public EncoderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed encoder gets its own block entity. useWithoutItem below opens a menu only
        // when the entity found at the position is of this type.
        return new EncoderBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The block position is the extra data EncoderMenu.fromNetwork reads on the client.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof EncoderBlockEntity encoder) {
            // This runs only on the server because of the isClientSide check. The position written
            // here is the only extra data sent, so any change to it must be matched where the
            // client reads it.
            player.openMenu(encoder, (Consumer<RegistryFriendlyByteBuf>) buf -> buf.writeBlockPos(pos));
        }
        // Consumed on both sides, like ProviderBlock.
        return InteractionResult.SUCCESS;
    }
}
