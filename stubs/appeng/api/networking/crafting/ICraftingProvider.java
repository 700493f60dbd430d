// Stand-in for AE2's ICraftingProvider: a small working replacement written for this mod's calls.
package appeng.api.networking.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IManagedGridNode;
import appeng.api.stacks.KeyCounter;
import appeng.me.Grid;
import java.util.List;

public interface ICraftingProvider {
    List<IPatternDetails> getAvailablePatterns();

    boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder);

    boolean isBusy();

    /** Re-reads the node's provider patterns into its grid's crafting service. */
    static void requestUpdate(IManagedGridNode managedNode) {
        managedNode.ifPresent((grid, node) -> ((Grid) grid).refreshPatterns(node));
    }
}
