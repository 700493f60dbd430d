// Stand-in for AE2's IActionHost: a small working replacement written for this mod's calls.
package appeng.api.networking.security;

import appeng.api.networking.IGridNode;
import org.jspecify.annotations.Nullable;

public interface IActionHost {
    @Nullable IGridNode getActionableNode();
}
