// Stand-in for NeoForge's SizedIngredient: plain host code for running the mod outside the game.
package net.neoforged.neoforge.common.crafting;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public record SizedIngredient(Ingredient ingredient, int count) {
    public static SizedIngredient of(ItemLike item, int count) {
        return new SizedIngredient(Ingredient.of(item), count);
    }
}
