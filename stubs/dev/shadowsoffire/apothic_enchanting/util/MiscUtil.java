// Stand-in for Apothic Enchanting's MiscUtil: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apothic_enchanting.util;

import dev.shadowsoffire.placebo.util.EnchantmentUtils;

public final class MiscUtil {
    private MiscUtil() {}

    /** Xp points an enchanting slot costs at {@code level}: the per-level costs of levels level-slot-1 .. level-1. */
    public static int getExpCostForSlot(int level, int slot) {
        int from = Math.max(0, level - slot - 1);
        return EnchantmentUtils.getExperienceForLevel(Math.max(level, 0)) - EnchantmentUtils.getExperienceForLevel(from);
    }
}
