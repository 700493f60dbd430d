// Stand-in for AE2's IEnergySource: a small working replacement written for this mod's calls.
package appeng.api.networking.energy;

import appeng.api.config.Actionable;

public interface IEnergySource {
    /** Returns the energy taken (or that would be taken with SIMULATE). */
    double extractAEPower(double amount, Actionable mode);
}
