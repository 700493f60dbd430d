// Stand-in for Minecraft's RecipeInput: marker for what a recipe is matched against.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
