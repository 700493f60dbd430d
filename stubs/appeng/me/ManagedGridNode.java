// Stand-in for AE2's managed grid node: a small working replacement written for this mod's calls.
package appeng.me;

import appeng.api.AECapabilities;
import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

/** Both the managed node and, once created, the grid node itself. */
public final class ManagedGridNode<T> implements IManagedGridNode, IGridNode {
    private final T owner;
    private final IGridNodeListener<? super T> listener;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Set<Direction> exposed = EnumSet.allOf(Direction.class);
    private boolean inWorld;
    private String tagName = "gn";
    @Nullable Grid grid;

    public ManagedGridNode(T owner, IGridNodeListener<? super T> listener) {
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * The flags are ignored, so this stub has no channel requirements or dense capacity, unlike
     * AE2.
     */
    public IManagedGridNode setFlags(GridFlags... flags) {
        return this;
    }

    /**
     * The idle draw is ignored, so nodes never use power, unlike AE2, which charges idle usage to
     * the grid.
     */
    public IManagedGridNode setIdlePowerUsage(double power) {
        return this;
    }

    public IManagedGridNode setInWorldNode(boolean inWorld) {
        this.inWorld = inWorld;
        return this;
    }

    public IManagedGridNode setExposedOnSides(Set<Direction> sides) {
        exposed.clear();
        exposed.addAll(sides);
        return this;
    }

    public IManagedGridNode setVisualRepresentation(ItemLike visual) {
        return this;
    }

    public IManagedGridNode setTagName(String tagName) {
        this.tagName = tagName;
        return this;
    }

    public <S> IManagedGridNode addService(Class<S> type, S service) {
        services.put(type, service);
        return this;
    }

    @Override
    public void create(Level level, BlockPos pos) {
        if (grid != null) return;
        List<Grid> found = new ArrayList<>();
        if (inWorld) {
            for (Direction dir : exposed) {
                IInWorldGridNodeHost host = level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST,
                        pos.relative(dir), dir.getOpposite());
                IGridNode other = host == null ? null : host.getGridNode(dir.getOpposite());
                if (other instanceof ManagedGridNode<?> m && m != this && m.grid != null
                        && m.exposed.contains(dir.getOpposite()) && !found.contains(m.grid)) { found.add(m.grid); }
            }
        }
        Grid target = found.isEmpty() ? new Grid(level) : found.getFirst();
        for (Grid other : found.subList(Math.min(1, found.size()), found.size())) target.merge(other);
        target.add(this);
        notifyState(IGridNodeListener.State.GRID_BOUNDARY);
        listener.onSaveChanges(owner, this);
    }

    @Override
    public void destroy() {
        if (grid != null) {
            // Only this node leaves the grid, and the remaining nodes are never split into
            // separate grids, unlike AE2, which splits a grid when a connection between its nodes
            // is lost.
            grid.remove(this);
            grid = null;
        }
    }

    void notifyState(IGridNodeListener.State state) { listener.onStateChanged(owner, this, state); }
    /**
     * Only grid membership and power are checked here, with no channel requirement, unlike AE2.
     */
    @Override public boolean isActive() { return grid != null && grid.isNetworkPowered(); }
    @Override public @Nullable IGridNode getNode() { return grid == null ? null : this; }
    @Override public @Nullable Grid getGrid() { return grid; }

    @Override
    public boolean ifPresent(BiConsumer<appeng.api.networking.IGrid, IGridNode> action) {
        if (grid == null) return false;
        action.accept(grid, this);
        return true;
    }

    @Override public T getOwner() { return owner; }

    @Override
    @SuppressWarnings("unchecked")
    public <S> @Nullable S getService(Class<S> type) { return (S) services.get(type); }

    /** Saves the exposed sides as a bit mask (bit = Direction ordinal) under the tag name. */
    @Override
    public void serialize(ValueOutput out) {
        int mask = 0;
        for (Direction d : exposed) mask |= 1 << d.ordinal();
        out.child(tagName).putInt("exposed", mask);
    }

    @Override
    public void deserialize(ValueInput in) {
        in.child(tagName).ifPresent(c -> {
            int mask = c.getIntOr("exposed", -1);
            if (mask < 0) return;
            exposed.clear();
            for (Direction d : Direction.values()) { if ((mask & 1 << d.ordinal()) != 0) exposed.add(d); }
        });
    }
}
