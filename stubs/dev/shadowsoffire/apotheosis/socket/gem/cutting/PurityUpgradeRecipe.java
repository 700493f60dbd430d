// Stand-in for Apotheosis' PurityUpgradeRecipe: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apotheosis.socket.gem.cutting;

import java.util.List;

import dev.shadowsoffire.apotheosis.socket.gem.Purity;

import net.neoforged.neoforge.common.crafting.SizedIngredient;

/** Upgrades two gems of {@code purity} to the next purity, consuming one left and one right material. */
public record PurityUpgradeRecipe(Purity purity, List<SizedIngredient> left, List<SizedIngredient> right) implements GemCuttingRecipe {
}
