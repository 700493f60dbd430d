// Stand-in for AE2's PatternContainer: a small working replacement written for this mod's calls.
package appeng.helpers.patternprovider;

import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGrid;
import org.jspecify.annotations.Nullable;

public interface PatternContainer {
    @Nullable IGrid getGrid();

    InternalInventory getTerminalPatternInventory();

    long getTerminalSortOrder();

    PatternContainerGroup getTerminalGroup();

    default boolean isVisibleInTerminal() { return true; }
}
