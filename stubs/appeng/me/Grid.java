// Stand-in for AE2's grid and its services: a small working replacement written for this mod's calls.
package appeng.me;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.ITickManager;
import appeng.api.networking.ticking.TickingRequest;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.world.level.Level;

/** One in-memory grid; it is its own storage, energy, tick and crafting service. */
public final class Grid implements IGrid, IStorageService, MEStorage, IEnergyService, ITickManager {
    /** Live grids (those with nodes), ticked by AppEng on their level's server tick. */
    public static final Set<Grid> ALL = new LinkedHashSet<>();

    private final Level level;
    private final Set<IGridNode> nodes = new LinkedHashSet<>();
    private final KeyCounter stored = new KeyCounter();
    /**
     * Stored stacks sit in the grid itself and share one capacity counted in units across all
     * keys, which is unlimited by default, unlike AE2, whose grid storage is made of mounted cells
     * and other storage providers.
     */
    private long capacity = Long.MAX_VALUE;
    /**
     * Power here is a plain flag set through setPowered(), and no energy is stored, unlike AE2,
     * whose grid power comes from its energy buffers.
     */
    private boolean powered = true;
    private final Map<IGridNode, Ticker> tickers = new LinkedHashMap<>();
    private final Map<IGridNode, List<IPatternDetails>> patterns = new LinkedHashMap<>();

    private static final class Ticker {
        final IGridTickable tickable;
        final int min, max;
        int interval;
        boolean sleeping;
        long last, next;

        Ticker(IGridTickable tickable, TickingRequest req, long now) {
            this.tickable = tickable;
            this.min = Math.max(1, req.minTickRate());
            this.max = Math.max(min, req.maxTickRate());
            this.interval = min;
            this.sleeping = req.isSleeping();
            this.last = now;
            this.next = now + interval;
        }
    }

    Grid(Level level) {
        this.level = level;
        ALL.add(this);
    }

    public Level getLevel() { return level; }

    void add(ManagedGridNode<?> node) {
        nodes.add(node);
        node.grid = this;
        IGridTickable tickable = node.getService(IGridTickable.class);
        if (tickable != null) {
            tickers.put(node, new Ticker(tickable, tickable.getTickingRequest(node), level.getGameTime()));
        }
        refreshPatterns(node);
    }

    void remove(ManagedGridNode<?> node) {
        nodes.remove(node);
        tickers.remove(node);
        patterns.remove(node);
        if (nodes.isEmpty()) ALL.remove(this);
    }

    /** Moves every node, ticker, pattern list and stored stack of other into this grid. */
    void merge(Grid other) {
        ALL.remove(other);
        stored.addAll(other.stored);
        tickers.putAll(other.tickers);
        patterns.putAll(other.patterns);
        for (IGridNode n : other.nodes) {
            nodes.add(n);
            ((ManagedGridNode<?>) n).grid = this;
        }
        for (IGridNode n : other.nodes) ((ManagedGridNode<?>) n).notifyState(IGridNodeListener.State.GRID_BOUNDARY);
    }

    /** Re-reads the node's ICraftingProvider patterns. */
    public void refreshPatterns(IGridNode node) {
        ICraftingProvider provider = node.getService(ICraftingProvider.class);
        if (provider != null && nodes.contains(node)) patterns.put(node, List.copyOf(provider.getAvailablePatterns()));
    }

    /** Runs every due, awake tickable and applies the rate it returns. */
    public void tick(long now) {
        for (var e : new ArrayList<>(tickers.entrySet())) {
            Ticker t = e.getValue();
            if (t.sleeping || now < t.next || tickers.get(e.getKey()) != t) continue;
            var rate = t.tickable.tickingRequest(e.getKey(), (int) Math.min(Integer.MAX_VALUE, now - t.last));
            t.last = now;
            switch (rate) {
                case SLEEP -> t.sleeping = true;
                case IDLE -> t.interval = t.max;
                case SLOWER -> t.interval = Math.min(t.max, t.interval + 1);
                case FASTER -> t.interval = Math.max(t.min, t.interval - 2);
                case URGENT -> t.interval = t.min;
                case SAME -> { }
            }
            t.next = now + t.interval;
        }
    }

    @Override public IStorageService getStorageService() { return this; }
    @Override public IEnergyService getEnergyService() { return this; }
    @Override public ITickManager getTickManager() { return this; }
    @Override public Set<IGridNode> getNodes() { return Set.copyOf(nodes); }
    @Override public MEStorage getInventory() { return this; }
    @Override public void setCapacity(long totalUnits) { this.capacity = totalUnits; }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        long total = 0;
        for (var e : stored) total += e.getLongValue();
        long n = Math.min(amount, Math.max(0, capacity - total));
        if (n <= 0) return 0;
        if (mode == Actionable.MODULATE) stored.add(what, n);
        return n;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long n = Math.min(amount, stored.get(what));
        if (n <= 0) return 0;
        if (mode == Actionable.MODULATE) stored.remove(what, n);
        return n;
    }

    @Override
    public KeyCounter getAvailableStacks() {
        KeyCounter copy = new KeyCounter();
        copy.addAll(stored);
        return copy;
    }

    @Override public boolean isNetworkPowered() { return powered; }

    @Override
    public void setPowered(boolean powered) {
        if (this.powered == powered) return;
        this.powered = powered;
        for (IGridNode n : List.copyOf(nodes)) ((ManagedGridNode<?>) n).notifyState(IGridNodeListener.State.POWER);
    }

    /**
     * While powered, every request is met in full and nothing is used up, unlike AE2, which draws
     * from stored energy and can return less.
     */
    @Override public double extractAEPower(double amount, Actionable mode) { return powered ? amount : 0; }

    @Override
    public boolean alertDevice(IGridNode node) {
        Ticker t = tickers.get(node);
        if (t == null) return false;
        t.sleeping = false;
        t.next = level.getGameTime() + 1;
        return true;
    }
}
