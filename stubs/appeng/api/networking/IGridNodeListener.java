// Stand-in for AE2's IGridNodeListener: a small working replacement written for this mod's calls.
package appeng.api.networking;

public interface IGridNodeListener<T> {
    void onSaveChanges(T nodeOwner, IGridNode node);

    default void onStateChanged(T nodeOwner, IGridNode node, State state) {
    }

    enum State {
        POWER, GRID_BOUNDARY
    }
}
