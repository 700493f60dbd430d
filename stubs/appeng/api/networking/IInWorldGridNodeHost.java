// Stand-in for AE2's IInWorldGridNodeHost: a small working replacement written for this mod's calls.
package appeng.api.networking;

import appeng.api.util.AECableType;
import net.minecraft.core.Direction;
import org.jspecify.annotations.Nullable;

public interface IInWorldGridNodeHost {
    @Nullable IGridNode getGridNode(Direction dir);

    default AECableType getCableConnectionType(Direction dir) { return AECableType.GLASS; }
}
