// Stand-in for AE2's Pattern Access Terminal: its reading side only, listing the grid's visible PatternContainers
// grouped by their terminal group and sorted by their sort order within each group.
package appeng.menu.implementations;

import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.helpers.patternprovider.PatternContainer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PatternAccessTermMenu {
    private PatternAccessTermMenu() {
    }

    /** The containers the terminal would show for this grid: group -> containers in sort order. */
    public static Map<PatternContainerGroup, List<PatternContainer>> listContainers(IGrid grid) {
        List<PatternContainer> visible = new ArrayList<>();
        for (IGridNode node : grid.getNodes()) {
            if (node.getOwner() instanceof PatternContainer c && c.isVisibleInTerminal() && !visible.contains(c)) {
                visible.add(c);
            }
        }
        visible.sort(Comparator.comparingLong(PatternContainer::getTerminalSortOrder));
        Map<PatternContainerGroup, List<PatternContainer>> groups = new LinkedHashMap<>();
        for (PatternContainer c : visible) groups.computeIfAbsent(c.getTerminalGroup(), g -> new ArrayList<>()).add(c);
        return groups;
    }
}
