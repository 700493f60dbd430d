// Stand-in for NeoForge's DeferredItem: plain host code for running the mod outside the game.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class DeferredItem<I extends Item> extends DeferredHolder<Item, I> implements ItemLike {
    protected DeferredItem(Identifier id) {
        super(Registries.ITEM, id);
    }

    public static <I extends Item> DeferredItem<I> createItem(Identifier id) {
        return new DeferredItem<>(id);
    }

    @Override
    public Item asItem() {
        return get();
    }
}
