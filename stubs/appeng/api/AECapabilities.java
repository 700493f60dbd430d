// Stand-in for AE2's AECapabilities: a small working replacement written for this mod's calls.
package appeng.api;

import appeng.api.networking.IInWorldGridNodeHost;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jspecify.annotations.Nullable;

public final class AECapabilities {
    private AECapabilities() {
    }

    public static final BlockCapability<IInWorldGridNodeHost, @Nullable Direction> IN_WORLD_GRID_NODE_HOST =
            BlockCapability.createSided(Identifier.fromNamespaceAndPath("ae2", "inworld_gridnode_host"),
                    IInWorldGridNodeHost.class);
}
