// Stand-in for Apotheosis' GemCuttingRecipe: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apotheosis.socket.gem.cutting;

import java.util.List;

import dev.shadowsoffire.apotheosis.Apoth;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

public interface GemCuttingRecipe extends Recipe<RecipeInput> {
    @Override
    default RecipeType<GemCuttingRecipe> getType() {
        return Apoth.RecipeTypes.GEM_CUTTING;
    }

    /** Whether some ingredient of the list matches the stack's item and the stack holds at least the ingredient count. */
    static boolean anyMatch(ItemStack stack, List<SizedIngredient> ingredients) {
        for (SizedIngredient ingredient : ingredients) {
            if (ingredient.ingredient().test(stack) && stack.getCount() >= ingredient.count()) return true;
        }
        return false;
    }
}
