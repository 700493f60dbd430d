// Stand-in for Apothic Enchanting's EnchantmentTableStats: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apothic_enchanting.table;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public record EnchantmentTableStats(float tableEterna, float quanta, float arcana) {
    /** Sums the stats of the shelves on the ring at horizontal distance 2 around the table, at its height and one above. */
    public static EnchantmentTableStats gatherStats(Level level, BlockPos tablePos) {
        float eterna = 0, quanta = 0, arcana = 0;
        for (int dy = 0; dy <= 1; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != 2) continue;
                    var stats = EnchantingStatRegistry.getStats(level.getBlockState(tablePos.offset(dx, dy, dz)).getBlock());
                    eterna += stats.eterna();
                    quanta += stats.quanta();
                    arcana += stats.arcana();
                }
            }
        }
        return new EnchantmentTableStats(eterna, quanta, arcana);
    }
}
