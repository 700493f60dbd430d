// Stand-in for AE2's IStorageService: a small working replacement written for this mod's calls.
package appeng.api.networking.storage;

import appeng.api.storage.MEStorage;

public interface IStorageService {
    MEStorage getInventory();

    /** Host helper: limits the total units the network inventory holds. */
    void setCapacity(long totalUnits);
}
