// Stand-in for AE2's GridHelper: a small working replacement written for this mod's calls.
package appeng.api.networking;

import appeng.core.AppEng;
import appeng.me.ManagedGridNode;
import java.util.function.Consumer;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class GridHelper {
    private GridHelper() {
    }

    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<? super T> listener) {
        return new ManagedGridNode<>(owner, listener);
    }

    /** Runs the callback on the next server tick of the block entity's level, unless it was removed. */
    public static <T extends BlockEntity> void onFirstTick(T be, Consumer<? super T> callback) {
        AppEng.queueFirstTick(be.getLevel(), () -> {
            if (!be.isRemoved()) callback.accept(be);
        });
    }
}
