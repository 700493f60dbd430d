// Stand-in for Apotheosis' GemCuttingMenu: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apotheosis.socket.gem.cutting;

import java.util.List;

import dev.shadowsoffire.apotheosis.Apoth;

import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

public final class GemCuttingMenu {
    private GemCuttingMenu() {}

    /** Every gem cutting recipe known to the level's server (none without a server). */
    public static List<RecipeHolder<GemCuttingRecipe>> getRecipes(Level level) {
        var server = level.getServer();
        return server == null ? List.of() : List.copyOf(server.getRecipeManager().recipeMap().byType(Apoth.RecipeTypes.GEM_CUTTING));
    }
}
