// Stand-in for Placebo's EnchantmentUtils: a small working replacement written for this mod's calls.
package dev.shadowsoffire.placebo.util;

import net.minecraft.world.entity.player.Player;

public final class EnchantmentUtils {
    private EnchantmentUtils() {}

    /** The player's total experience points: all points of the reached levels plus the progress bar. */
    public static int getExperience(Player player) {
        return getExperienceForLevel(player.experienceLevel) + Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
    }

    /** Points needed to go from level 0 to {@code level}, summing the vanilla per-level costs. */
    public static int getExperienceForLevel(int level) {
        int total = 0;
        for (int i = 0; i < level; i++) {
            total += i >= 30 ? 112 + (i - 30) * 9 : i >= 15 ? 37 + (i - 15) * 5 : 7 + i * 2;
        }
        return total;
    }
}
