// Stand-in for Apothic Enchanting's InfusionRecipe: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apothic_enchanting.table.infusion;

import dev.shadowsoffire.apothic_enchanting.Ench;
import dev.shadowsoffire.apothic_enchanting.table.EnchantingStatRegistry.Stats;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Turns an input item into the output at an enchanting table whose stats lie within [requirements, maxRequirements]. */
public class InfusionRecipe implements Recipe<RecipeInput> {
    private final Ingredient input;
    private final ItemStack output;
    private final Stats requirements;
    private final Stats maxRequirements;

    public InfusionRecipe(Ingredient input, ItemStack output, Stats requirements, Stats maxRequirements) {
        this.input = input;
        this.output = output;
        this.requirements = requirements;
        this.maxRequirements = maxRequirements;
    }

    public Ingredient getInput() {
        return input;
    }

    public Stats getRequirements() {
        return requirements;
    }

    public Stats getMaxRequirements() {
        return maxRequirements;
    }

    @Override
    public RecipeType<InfusionRecipe> getType() {
        return Ench.RecipeTypes.INFUSION;
    }

    /** Whether the input matches and every stat is at least its requirement and at most its max (a max below 0 means no limit). */
    public boolean matches(ItemStack stack, float eterna, float quanta, float arcana) {
        return input.test(stack) && within(eterna, requirements.eterna(), maxRequirements.eterna())
                && within(quanta, requirements.quanta(), maxRequirements.quanta())
                && within(arcana, requirements.arcana(), maxRequirements.arcana());
    }

    private static boolean within(float value, float min, float max) {
        return value >= min && (max < 0 || value <= max);
    }

    public ItemStack assemble(ItemStack input, float eterna, float quanta, float arcana) {
        return output.copy();
    }

    /** Of the level's infusion recipes matching the stack and stats, the one with the highest eterna requirement. */
    public static @Nullable InfusionRecipe findMatch(Level level, ItemStack stack, float eterna, float quanta, float arcana) {
        var server = level.getServer();
        if (server == null) return null;
        InfusionRecipe best = null;
        for (var holder : server.getRecipeManager().recipeMap().byType(Ench.RecipeTypes.INFUSION)) {
            InfusionRecipe recipe = holder.value();
            if (recipe.matches(stack, eterna, quanta, arcana) && (best == null || recipe.requirements.eterna() > best.requirements.eterna()))
                best = recipe;
        }
        return best;
    }
}
