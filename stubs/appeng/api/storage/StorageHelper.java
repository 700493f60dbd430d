// Stand-in for AE2's StorageHelper: a small working replacement written for this mod's calls.
package appeng.api.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

public final class StorageHelper {
    private StorageHelper() {
    }

    public static long poweredInsert(IEnergySource energy, MEStorage inv, AEKey what, long amount, IActionSource src) {
        return poweredInsert(energy, inv, what, amount, src, Actionable.MODULATE);
    }

    public static long poweredInsert(IEnergySource energy, MEStorage inv, AEKey what, long amount, IActionSource src,
            Actionable mode) {
        return move(true, energy, inv, what, amount, src, mode);
    }

    public static long poweredExtraction(IEnergySource energy, MEStorage inv, AEKey what, long amount,
            IActionSource src, Actionable mode) {
        return move(false, energy, inv, what, amount, src, mode);
    }

    /** Moves what both the storage and the energy allow: one AE per getAmountPerOperation() units. */
    private static long move(boolean insert, IEnergySource energy, MEStorage inv, AEKey what, long amount,
            IActionSource src, Actionable mode) {
        if (amount <= 0) return 0;
        long possible = insert ? inv.insert(what, amount, Actionable.SIMULATE, src)
                : inv.extract(what, amount, Actionable.SIMULATE, src);
        if (possible <= 0) return 0;
        double need = (double) possible / what.getAmountPerOperation();
        // The energy asked for is possible divided by getAmountPerOperation(), with no configured
        // power multiplier applied, unlike AE2's helper, which passes its configured multiplier.
        double got = energy.extractAEPower(need, Actionable.SIMULATE);
        if (got < need - 1e-9) possible = (long) Math.floor(got * what.getAmountPerOperation());
        if (possible <= 0 || mode == Actionable.SIMULATE) return Math.max(0, possible);
        long moved = insert ? inv.insert(what, possible, Actionable.MODULATE, src)
                : inv.extract(what, possible, Actionable.MODULATE, src);
        energy.extractAEPower((double) moved / what.getAmountPerOperation(), Actionable.MODULATE);
        return moved;
    }
}
