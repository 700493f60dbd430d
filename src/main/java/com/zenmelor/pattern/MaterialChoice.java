/*
 * Stores one recipe input as a list of acceptable item keys and a shared count. The list can be
 * built from a SizedIngredient and saved through CODEC. SimpleInput.of turns it into a pattern
 * input.
 */
package com.zenmelor.pattern;

import appeng.api.stacks.AEItemKey;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

/**
 * One recipe input as the pattern stores it: any of several items satisfies it. A single-item
 * ingredient stores a one-entry list.
 */
public record MaterialChoice(List<AEItemKey> items, int count) {
    /**
     * The field names items and count are the saved form, so renaming them makes stored patterns
     * unreadable.
     */
    public static final Codec<MaterialChoice> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            AEItemKey.CODEC.listOf().fieldOf("items").forGetter(MaterialChoice::items),
            Codec.INT.fieldOf("count").forGetter(MaterialChoice::count)
    ).apply(instance, MaterialChoice::new));

    public MaterialChoice {
        // The compact constructor replaces the list with an unmodifiable copy; List.copyOf throws
        // on a null list or a null element.
        items = List.copyOf(items);
    }

    public static MaterialChoice of(SizedIngredient ingredient) {
        // Each matching item becomes a key, items without a key are dropped, and repeats are
        // removed so the first occurrence keeps its place.
        List<AEItemKey> keys = ingredient.ingredient().items()
                .map(holder -> AEItemKey.of(holder.value()))
                .filter(Objects::nonNull)
                .distinct()
                .toList();
        return new MaterialChoice(keys, ingredient.count());
    }

    public boolean isEmpty() {
        // A choice counts as empty with no candidates or a count of zero or below; SimpleInput.of
        // would throw on the former.
        return items.isEmpty() || count <= 0;
    }

    public ItemStack displayStack() {
        // Shows the first candidate with its count capped at 99, so a count of 150 displays as 99.
        return items.isEmpty() ? ItemStack.EMPTY : items.getFirst().toStack(Math.min(count, 99));
    }
}
