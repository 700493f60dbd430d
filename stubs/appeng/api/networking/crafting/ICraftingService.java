// Stand-in for AE2's ICraftingService: a small working replacement written for this mod's calls.
package appeng.api.networking.crafting;

import appeng.api.crafting.IPatternDetails;
import java.util.List;

public interface ICraftingService {
    /** Every pattern offered by the grid's providers, as of their last requestUpdate. */
    List<IPatternDetails> getPatterns();
}
