// Stand-in for Minecraft's RecipeManager: holds the recipes the host adds (no data packs).
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public final class RecipeManager {
    private final RecipeMap recipes = new RecipeMap();

    public RecipeMap recipeMap() {
        return recipes;
    }

    /** Host call: adds a recipe; a second recipe with the same id is refused. */
    public void addRecipe(RecipeHolder<?> holder) {
        if (byKey(holder.id()).isPresent()) {
            throw new IllegalStateException("Duplicate recipe " + holder.id().identifier());
        }
        recipes.add(holder);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> id) {
        return recipes.values().stream().filter(h -> h.id().equals(id)).findFirst();
    }
}
