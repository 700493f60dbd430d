// Stand-in for NeoForge's DeferredBlock: plain host code for running the mod outside the game.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class DeferredBlock<B extends Block> extends DeferredHolder<Block, B> implements ItemLike {
    protected DeferredBlock(Identifier id) {
        super(Registries.BLOCK, id);
    }

    public static <B extends Block> DeferredBlock<B> createBlock(Identifier id) {
        return new DeferredBlock<>(id);
    }

    @Override
    public Item asItem() {
        return get().asItem();
    }
}
