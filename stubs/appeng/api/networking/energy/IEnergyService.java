// Stand-in for AE2's IEnergyService: a small working replacement written for this mod's calls.
package appeng.api.networking.energy;

public interface IEnergyService extends IEnergySource {
    boolean isNetworkPowered();

    /** Host helper: switches the grid's power; nodes get a POWER state change. */
    void setPowered(boolean powered);
}
