// Stand-in for AE2's ItemDefinition: a small working replacement written for this mod's calls.
package appeng.core.definitions;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredItem;

public record ItemDefinition<T extends Item>(DeferredItem<T> holder) implements ItemLike {
    @Override public Item asItem() { return holder.get(); }
    public boolean is(ItemStack stack) { return !stack.isEmpty() && stack.is(asItem()); }
    public ItemStack stack(int count) { return new ItemStack(asItem(), count); }
}
