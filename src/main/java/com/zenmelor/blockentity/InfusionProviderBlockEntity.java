package com.zenmelor.blockentity;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;

import com.zenmelor.ApotheoticConfig;
import com.zenmelor.pattern.InfusionEncoding;
import com.zenmelor.pattern.InfusionPattern;
import com.zenmelor.registry.ModRegistry;
import com.zenmelor.util.XpHelper;

import dev.shadowsoffire.apothic_enchanting.Ench;
import dev.shadowsoffire.apothic_enchanting.table.EnchantmentTableStats;
import dev.shadowsoffire.apothic_enchanting.table.infusion.InfusionRecipe;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/**
 * ME pattern provider for infusion patterns.
 * <p>
 * The recipe is simulated with {@code InfusionRecipe.findMatch} + {@code recipe.assemble}, the result
 * is checked against the encoded output, and the xp fee is spent from the local {@link #storedXpMb}
 * buffer (topped up from the network and adjacent xp tanks on demand).
 * <p>
 * Non-raven tables supply their stats via {@link EnchantmentTableStats#gatherStats}; with a raven
 * table the stats encoded in the pattern are used.
 */
public class InfusionProviderBlockEntity extends AbstractProviderBlockEntity {

    /** {@link #machineFlags()} bit 0: an enchanting table is adjacent. */
    public static final int FLAG_TABLE = 1;
    /** {@link #machineFlags()} bit 1: the adjacent table is a {@code RAVEN_ENCHANTING_TABLE}. */
    public static final int FLAG_RAVEN = 1 << 1;

    /** Buffer for pulled xp, measured in millibuckets (20 mB per xp point). */
    private long storedXpMb;
    /** Fluid handler that lets xp fluid be inserted into the buffer. */
    private final XpSink xpSink = new XpSink();

    public static final int PATTERN_SLOTS = 9;

    public InfusionProviderBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.INFUSION_PROVIDER_BE.get(), pos, state, PATTERN_SLOTS);
    }

    @Override
    public boolean acceptsPatternItem(ItemStack stack) {
        return stack.is(ModRegistry.INFUSION_PATTERN.get());
    }

    @Override
    protected boolean acceptsPattern(IPatternDetails details) {
        return details instanceof InfusionPattern;
    }

    private record Table(BlockPos pos, boolean raven) {
    }

    /**
     * Scans all six neighbours on every call. Nothing is cached, so moving or breaking the table
     * takes effect on the next craft or flag read.
     */
    private @Nullable Table findTable() {
        if (level == null) return null;
        Table fallback = null;
        for (Direction dir : Direction.values()) {
            BlockPos pos = worldPosition.relative(dir);
            BlockState state = level.getBlockState(pos);
            // A raven table wins at once, from any side; otherwise the first plain enchanting
            // table in Direction.values() order is kept as the fallback.
            if (state.is(Ench.Blocks.RAVEN_ENCHANTING_TABLE)) return new Table(pos, true);
            if (fallback == null && state.getBlock() instanceof EnchantingTableBlock) {
                fallback = new Table(pos, false);
            }
        }
        return fallback;
    }

    @Override
    public int machineFlags() {
        Table table = findTable();
        if (table == null) return 0;
        return FLAG_TABLE | (table.raven() ? FLAG_RAVEN : 0);
    }

    @Override
    @Nullable
    protected List<GenericStack> process(ServerLevel level, IPatternDetails details, KeyCounter[] inventory) {
        if (!(details instanceof InfusionPattern infusion) || inventory.length < 2) {
            return fail(ProviderProblem.INVALID_INPUTS);
        }
        Table table = findTable();
        if (table == null) return fail(ProviderProblem.NO_TABLE);

        var encoding = infusion.encoding();
        KeyCounter input = inventory[0];
        // The first input must hold the encoded item, and the second must total at least 3 units
        // across all its keys.
        if (input.get(encoding.input()) < 1 || totalAmount(inventory[1]) < InfusionEncoding.LAPIS_COST) {
            return fail(ProviderProblem.INVALID_INPUTS);
        }

        // A raven table uses the stats stored in the pattern. Any other table reads the live stats
        // around it.
        float eterna, quanta, arcana;
        if (table.raven()) {
            eterna = encoding.eterna();
            quanta = encoding.quanta();
            arcana = encoding.arcana();
        } else {
            EnchantmentTableStats stats = EnchantmentTableStats.gatherStats(level, table.pos());
            eterna = stats.tableEterna();
            quanta = stats.quanta();
            arcana = stats.arcana();
        }

        ItemStack item = encoding.input().toStack(1);
        InfusionRecipe recipe = InfusionRecipe.findMatch(level, item, eterna, quanta, arcana);
        if (recipe == null) return fail(ProviderProblem.STATS_MISMATCH);

        // Assembled from a copy, so the one-item probe passed to findMatch is not modified by
        // assemble.
        ItemStack result = recipe.assemble(item.copy(), eterna, quanta, arcana);
        if (result.isEmpty() || !encoding.output().matches(result)) {
            return fail(ProviderProblem.STATS_MISMATCH);
        }

        int xp = requiredXp(recipe);
        // Xp is spent only after the recipe and output checks pass, so a mismatch costs nothing.
        // The sound plays only on success.
        if (xp > 0 && !consumeXp(xp)) return fail(ProviderProblem.NOT_ENOUGH_XP);
        playSoundThrottled(table.pos(), SoundEvents.ENCHANTMENT_TABLE_USE, 1f, 1f);
        return List.of(new GenericStack(AEItemKey.of(result), result.getCount()));
    }

    private static long totalAmount(KeyCounter counter) {
        long total = 0;
        for (var entry : counter) total += entry.getLongValue();
        return total;
    }

    /**
     * The player-XP fee for an infusion: zero when {@link ApotheoticConfig#INFUSION_REQUIRES_XP} is
     * off, otherwise {@link XpHelper#infusionXpCost} scaled by {@link
     * ApotheoticConfig#INFUSION_XP_MULTIPLIER} and rounded up to a whole xp point.
     */
    public static int requiredXp(InfusionRecipe recipe) {
        if (!ApotheoticConfig.INFUSION_REQUIRES_XP.get()) return 0;
        // Rounded up before the int cast. For example, a cost of 7 with multiplier 1.5 gives 10.5,
        // which becomes 11 points.
        return (int) Math.ceil(XpHelper.infusionXpCost(recipe) * ApotheoticConfig.INFUSION_XP_MULTIPLIER.get());
    }

    private static long capacityMb() {
        // 20 mB per xp point, so a capacity of 1000 points is 20000 mB.
        return ApotheoticConfig.xpBufferCapacity() * XpHelper.MB_PER_XP;
    }

    /** The fluid handler through which xp fluid can be inserted into the buffer. */
    public ResourceHandler<FluidResource> getXpSink() {
        return xpSink;
    }

    /** Stored xp ({@code storedXpMb / 20}) for the screen readout. */
    public int getStoredXp() {
        // Integer division drops any remainder under 20 mB; for example, 45 mB shows as 2. The
        // result is clamped so it fits in an int.
        return (int) Math.min(Integer.MAX_VALUE, storedXpMb / XpHelper.MB_PER_XP);
    }

    /** Total xp fluid currently available in the ME network, in millibuckets. */
    public long getNetworkXpMb() {
        IGrid grid = mainNode.getGrid();
        if (grid == null) return 0;
        long total = 0;
        KeyCounter available = grid.getStorageService().getInventory().getAvailableStacks();
        for (var entry : available) {
            if (entry.getKey() instanceof AEFluidKey fluid && XpHelper.isXpFluid(fluid.toResource())) {
                total += entry.getLongValue();
            }
        }
        return total;
    }

    /**
     * xp-fluid millibuckets in the fluid tanks adjacent to this machine, summed across every
     * neighbour's {@link ResourceHandler}{@code <FluidResource>} capability. Each neighbour is
     * inspected via {@link #level}{@code .getCapability(Capabilities.Fluid.BLOCK, neighbourPos,
     * oppositeDirection)}, the same pattern used by {@link #pullFromNeighbors}.
     */
    public long getNearbyTankMb() {
        if (level == null) return 0;
        long total = 0;
        for (Direction dir : Direction.values()) {
            BlockPos neighbour = worldPosition.relative(dir);
            ResourceHandler<FluidResource> tank = level.getCapability(
                    Capabilities.Fluid.BLOCK, neighbour, dir.getOpposite());
            // Skips a handler that is this machine's own sink, so the buffer is never counted or
            // drained as a neighbouring tank.
            if (tank == null || tank == xpSink) continue;
            for (int i = 0; i < tank.size(); i++) {
                if (XpHelper.isXpFluid(tank.getResource(i))) {
                    total += tank.getAmountAsLong(i);
                }
            }
        }
        return total;
    }

    /** The player xp the machine can reach right now: nearby tanks plus the AE2 network. */
    public int getNearbyXp() {
        // The millibuckets are summed before dividing, so partial points from the network and the
        // tanks combine.
        return (int) Math.min(Integer.MAX_VALUE, (getNetworkXpMb() + getNearbyTankMb()) / XpHelper.MB_PER_XP);
    }

    /**
     * Pulls xp-fluid out of the network; with {@code simulate} only reports how much a real pull could
     * get bounded by {@code amountMb}.
     */
    private long pullFromNetwork(long amountMb, boolean simulate) {
        IGrid grid = mainNode.getGrid();
        if (grid == null || amountMb <= 0) return 0;
        MEStorage inv = grid.getStorageService().getInventory();
        long pulled = 0;
        Actionable action = simulate ? Actionable.SIMULATE : Actionable.MODULATE;
        KeyCounter available = inv.getAvailableStacks();
        for (var entry : available) {
            // Several xp fluid keys may each contribute; each extraction asks only for what is
            // still missing.
            if (pulled >= amountMb) break;
            if (!(entry.getKey() instanceof AEFluidKey fluid) || !XpHelper.isXpFluid(fluid.toResource())) continue;
            long remaining = amountMb - pulled;
            // A powered extraction, so with MODULATE it also draws grid energy.
            pulled += StorageHelper.poweredExtraction(grid.getEnergyService(), inv, fluid, remaining, actionSource, action);
        }
        return pulled;
    }

    /**
     * Spends {@code xp} points of player xp for a craft. Whatever the network can provide is moved
     * into {@link #storedXpMb} first (which may push the buffer above {@link #capacityMb()}), then
     * the rest is drained from adjacent xp tanks in a transaction. Returns {@code false} if the
     * buffer, network and tanks together cannot cover the cost.
     */
    private boolean consumeXp(int xp) {
        long cost = xp * XpHelper.MB_PER_XP;
        // A non-positive xp amount spends nothing.
        if (cost <= 0) return true;
        long fromNetwork = pullFromNetwork(cost, true);
        // Feasibility is checked before anything moves, using the simulated network amount, the
        // buffer and all adjacent xp.
        if (fromNetwork + storedXpMb + getNearbyTankMb() < cost) return false;
        if (fromNetwork > 0) {
            // Network xp moved here stays in the buffer even if the tank drain below fails.
            storedXpMb += pullFromNetwork(Math.min(fromNetwork, cost), false);
            setChanged();
        }
        if (storedXpMb >= cost) {
            storedXpMb -= cost;
            setChanged();
            return true;
        }
        // Example: cost 100 mB with 70 stored gives a shortfall of 30 and a request of 40.
        // Draining 40 leaves 70 + 40 - 100 = 10 in the buffer.
        long shortfall = cost - storedXpMb;
        // Round the tank request up to a whole xp point (20 mB); any surplus stays in the buffer.
        long tankRequest = (shortfall + XpHelper.MB_PER_XP - 1L) / XpHelper.MB_PER_XP * XpHelper.MB_PER_XP;
        try (var tx = Transaction.openRoot()) {
            long tankDrained = pullFromNeighbors(tankRequest, tx);
            // Returning without commit aborts the transaction, so the tank extractions are rolled
            // back.
            if (tankDrained < shortfall) return false;
            tx.commit();
            storedXpMb = storedXpMb + tankDrained - cost;
        }
        setChanged();
        return true;
    }

    /** Drains xp fluid from the fluid tanks adjacent to this machine, up to {@code amountMb}. */
    private long pullFromNeighbors(long amountMb, TransactionContext tx) {
        long drained = 0;
        for (Direction dir : Direction.values()) {
            if (drained >= amountMb) break;
            BlockPos neighbour = worldPosition.relative(dir);
            ResourceHandler<FluidResource> tank = level.getCapability(
                    Capabilities.Fluid.BLOCK, neighbour, dir.getOpposite());
            if (tank == null || tank == xpSink) continue;
            for (int i = 0; i < tank.size() && drained < amountMb; i++) {
                FluidResource resource = tank.getResource(i);
                if (!XpHelper.isXpFluid(resource)) continue;
                // extract takes an int amount, so large requests are clamped.
                int request = (int) Math.min(Integer.MAX_VALUE, amountMb - drained);
                drained += tank.extract(i, resource, request, tx);
            }
        }
        return drained;
    }

    @Override
    public void handleButton(Player player, int buttonId) {
        switch (buttonId) {
            case 0 -> depositFromPlayer(player, false);
            case 1 -> depositFromPlayer(player, true);
            case 2 -> withdrawToPlayer(player);
            default -> {
            }
        }
    }

    private void depositFromPlayer(Player player, boolean all) {
        long wanted = all ? XpHelper.totalExperience(player) : XpHelper.pointsForOneLevel(player);
        // Free room in whole points. max(0, …) keeps this at zero when a network pull has pushed
        // the buffer over capacity.
        long free = Math.max(0, capacityMb() - storedXpMb) / XpHelper.MB_PER_XP;
        int amount = (int) Math.min(wanted, free);
        if (amount <= 0) return;
        // A negative amount takes points from the player.
        player.giveExperiencePoints(-amount);
        storedXpMb += amount * XpHelper.MB_PER_XP;
        setChanged();
    }

    private void withdrawToPlayer(Player player) {
        // Only whole points are paid out; a remainder under 20 mB stays stored.
        int amount = getStoredXp();
        if (amount <= 0) return;
        storedXpMb -= amount * XpHelper.MB_PER_XP;
        player.giveExperiencePoints(amount);
        setChanged();
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        out.putLong("stored_xp_mb", storedXpMb);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // A missing key loads as an empty buffer.
        storedXpMb = in.getLongOr("stored_xp_mb", 0);
    }

    /**
     * An insert-only tank: it always reports empty contents, so neighbours can fill the buffer but
     * never drain it.
     */
    private class XpSink extends SnapshotJournal<Long> implements ResourceHandler<FluidResource> {
        @Override
        public int size() {
            return 1;
        }

        @Override
        public FluidResource getResource(int index) {
            return FluidResource.EMPTY;
        }

        @Override
        public long getAmountAsLong(int index) {
            return 0;
        }

        @Override
        public long getCapacityAsLong(int index, FluidResource resource) {
            // Reports the free room in the buffer, never negative.
            return Math.max(0, capacityMb() - storedXpMb);
        }

        @Override
        public boolean isValid(int index, FluidResource resource) {
            return resource.isEmpty() || XpHelper.isXpFluid(resource);
        }

        @Override
        public int insert(int index, FluidResource resource, int amount, TransactionContext tx) {
            TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
            if (!XpHelper.isXpFluid(resource)) return 0;
            // Capped at the free room; the result fits in an int because amount is an int.
            int added = (int) Math.min(amount, Math.max(0, capacityMb() - storedXpMb));
            if (added <= 0) return 0;
            // The snapshot is taken before the change, so an aborted transaction restores
            // storedXpMb.
            updateSnapshots(tx);
            storedXpMb += added;
            return added;
        }

        @Override
        public int extract(int index, FluidResource resource, int amount, TransactionContext tx) {
            return 0;
        }

        @Override
        protected Long createSnapshot() {
            return storedXpMb;
        }

        @Override
        protected void revertToSnapshot(Long snapshot) {
            storedXpMb = snapshot;
        }

        @Override
        protected void onRootCommit(Long snapshot) {
            // Marks the block entity changed only once the outermost transaction commits.
            setChanged();
        }
    }
}
