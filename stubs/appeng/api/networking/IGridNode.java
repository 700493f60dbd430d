// Stand-in for AE2's IGridNode: a small working replacement written for this mod's calls.
package appeng.api.networking;

import org.jspecify.annotations.Nullable;

public interface IGridNode {
    @Nullable IGrid getGrid();

    /** On a grid and the grid is powered. */
    boolean isActive();

    Object getOwner();

    <T> @Nullable T getService(Class<T> type);
}
