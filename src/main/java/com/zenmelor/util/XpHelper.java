package com.zenmelor.util;

import dev.shadowsoffire.apothic_enchanting.table.infusion.InfusionRecipe;
import dev.shadowsoffire.apothic_enchanting.util.MiscUtil;
import dev.shadowsoffire.placebo.util.EnchantmentUtils;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

public final class XpHelper {

    /** mB per XP point. */
    public static final long MB_PER_XP = 20;

    private XpHelper() {}

    public static boolean isXpFluid(FluidResource resource) {
        return !resource.isEmpty() && resource.typeHolder().is(Tags.Fluids.EXPERIENCE);
    }

    /**
     * The enchanting level of an Apothic Enchanting infusion: the recipe's Eterna requirement
     * rounded up, never below 3.
     */
    public static int infusionLevel(InfusionRecipe recipe) {
        // Fractional Eterna rounds up, so 12.3 counts as level 13.
        int eterna = (int) Math.ceil(recipe.getRequirements().eterna());
        return Math.max(eterna, 3);
    }

    /** Vanilla XP deducted for an infusion — its level's slot-2 experience cost, never negative. */
    public static int infusionXpCost(InfusionRecipe recipe) {
        return Math.max(0, MiscUtil.getExpCostForSlot(infusionLevel(recipe), 2));
    }

    public static int totalExperience(Player player) {
        return EnchantmentUtils.getExperience(player);
    }

    /**
     * Points held towards the next level; when there is no partial progress, falls back to the
     * points of the player's last whole level (0 at level 0).
     */
    public static int pointsForOneLevel(Player player) {
        // Progress is the filled fraction of the bar, and the cast truncates: 0.5 of a 17-point
        // bar gives 8, and less than one point gives 0.
        int current = (int) (player.experienceProgress * player.getXpNeededForNextLevel());
        // A truncated zero also takes this fallback, so a player with levels but under one point
        // of progress gets the level-based value.
        if (current <= 0) return player.experienceLevel > 0 ? EnchantmentUtils.getExperienceForLevel(player.experienceLevel)
                - EnchantmentUtils.getExperienceForLevel(player.experienceLevel - 1) : 0;
        return current;
    }
}
