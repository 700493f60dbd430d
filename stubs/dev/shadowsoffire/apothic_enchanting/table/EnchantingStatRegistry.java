// Stand-in for Apothic Enchanting's EnchantingStatRegistry: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apothic_enchanting.table;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Enchanting stats per shelf block; a vanilla bookshelf gives 1 eterna. */
public final class EnchantingStatRegistry {
    public static final Stats NONE = new Stats(0, 0, 0);
    private static final Map<Block, Stats> STATS = new HashMap<>();

    static {
        register(Blocks.BOOKSHELF, new Stats(1, 0, 0));
    }

    private EnchantingStatRegistry() {}

    public record Stats(float eterna, float quanta, float arcana) {}

    /** Host call: gives a block shelf stats. */
    public static void register(Block block, Stats stats) {
        STATS.put(block, stats);
    }

    public static Stats getStats(Block block) {
        return STATS.getOrDefault(block, NONE);
    }
}
