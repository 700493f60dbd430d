// Stand-in for AE2's ITickManager: a small working replacement written for this mod's calls.
package appeng.api.networking.ticking;

import appeng.api.networking.IGridNode;

public interface ITickManager {
    /** Wakes the node's tickable so it ticks on the next server tick. */
    boolean alertDevice(IGridNode node);
}
