// Stand-in for AE2's IManagedGridNode: a small working replacement written for this mod's calls.
package appeng.api.networking;

import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public interface IManagedGridNode {
    IManagedGridNode setFlags(GridFlags... flags);

    IManagedGridNode setIdlePowerUsage(double power);

    IManagedGridNode setInWorldNode(boolean inWorld);

    IManagedGridNode setExposedOnSides(Set<Direction> sides);

    IManagedGridNode setVisualRepresentation(ItemLike visual);

    IManagedGridNode setTagName(String tagName);

    <T> IManagedGridNode addService(Class<T> type, T service);

    /** Builds the node and joins (merging) the grids of adjacent in-world nodes, else a new grid. */
    void create(Level level, BlockPos pos);

    void destroy();

    boolean isActive();

    @Nullable IGridNode getNode();

    @Nullable IGrid getGrid();

    /** Runs the action when the node is on a grid; returns whether it ran. */
    boolean ifPresent(BiConsumer<IGrid, IGridNode> action);

    void serialize(ValueOutput out);

    void deserialize(ValueInput in);
}
