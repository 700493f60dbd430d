// Stand-in for Minecraft's RecipeMap: the loaded recipes, looked up by type.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class RecipeMap {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    void add(RecipeHolder<?> holder) {
        recipes.add(holder);
    }

    /**
     * Scans all recipes on each call; Minecraft reads a prebuilt per-type map.
     */
    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        List<RecipeHolder<T>> result = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == type) {
                result.add((RecipeHolder<T>) holder);
            }
        }
        return result;
    }

    public Collection<RecipeHolder<?>> values() {
        return Collections.unmodifiableList(recipes);
    }
}
