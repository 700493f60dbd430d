// Stand-in for Minecraft's Ingredient: a set of items (listed or by tag) a stack is tested against.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

public final class Ingredient implements Predicate<ItemStack> {
    private final List<Holder<Item>> listed;
    private final @Nullable TagKey<Item> tag;

    private Ingredient(List<Holder<Item>> listed, @Nullable TagKey<Item> tag) {
        this.listed = listed;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        // Any list is taken here, even an empty one or one holding air. Minecraft's Ingredient
        // throws for both.
        return new Ingredient(Arrays.stream(items).map(i -> BuiltInRegistries.ITEM.wrapAsHolder(i.asItem())).toList(), null);
    }

    public Stream<Holder<Item>> items() {
        return tag == null ? listed.stream()
                : StreamSupport.stream(BuiltInRegistries.ITEM.getTagOrEmpty(tag).spliterator(), false);
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        return stack != null && !stack.isEmpty() && items().anyMatch(h -> h.value() == stack.getItem());
    }

    @Override
    public String toString() {
        return "Ingredient" + (tag != null ? "[#" + tag.location() + "]" : items().map(Holder::getRegisteredName).toList());
    }
}
