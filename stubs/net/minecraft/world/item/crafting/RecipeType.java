// Stand-in for Minecraft's RecipeType: an identity naming a kind of recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

public interface RecipeType<T extends Recipe<?>> {
    /** A new type named by the id; registration is left to the caller (e.g. a DeferredRegister). */
    static <T extends Recipe<?>> RecipeType<T> simple(Identifier id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id.toString();
            }
        };
    }
}
