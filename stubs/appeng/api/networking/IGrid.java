// Stand-in for AE2's IGrid: a small working replacement written for this mod's calls.
package appeng.api.networking;

import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.storage.IStorageService;
import appeng.api.networking.ticking.ITickManager;
import java.util.Set;

public interface IGrid {
    IStorageService getStorageService();

    IEnergyService getEnergyService();

    ITickManager getTickManager();

    /** Host helper: the nodes currently on this grid. */
    Set<IGridNode> getNodes();
}
