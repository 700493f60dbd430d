package com.zenmelor.blockentity;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.networking.ticking.TickingRequest;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;
import appeng.api.util.AECableType;
import appeng.helpers.patternprovider.PatternContainer;
import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;
import appeng.util.inv.filter.IAEItemFilter;

import com.zenmelor.menu.ProviderMenu;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.ListIterator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Machine-style pattern provider shared by the mod's pattern providers. It is a {@link
 * PatternContainer} so the Pattern Access Terminal can list and edit its patterns, stores patterns
 * in one internal inventory per block, and pushes produced stacks into the network itself.
 *
 * <p>A subclass supplies which items are valid patterns ({@link #acceptsPatternItem}), whether a
 * decoded pattern is one it can run ({@link #acceptsPattern}), how an accepted pattern is
 * processed into outputs ({@link #process}), and its {@link #machineFlags()}.
 *
 * <p>{@link #pushPattern(IPatternDetails, KeyCounter[])} only <em>buffers</em> the finished stacks
 * into {@link #outputBuffer}; a ticker then drains the buffer into the storage network as network
 * capacity becomes available.
 */
public abstract class AbstractProviderBlockEntity extends BlockEntity
        implements IInWorldGridNodeHost, IActionHost, ICraftingProvider, InternalInventoryHost, PatternContainer,
                MenuProvider {

    /** Default pattern slot count for the built-in providers; subclasses may choose their own. */
    public static final int DEFAULT_PATTERN_SLOTS = 9;

    /** Stop accepting new pushes once this many stacks are waiting to be inserted. */
    private static final int MAX_BUFFERED_OUTPUTS = 64;

    /** Pattern slot count of this provider, fixed at construction; drives the GUI layout. */
    private final int patternSlots;

    protected final IManagedGridNode mainNode;
    protected final IActionSource actionSource;

    /** The provider's pattern storage — exposed directly on the Pattern Access Terminal. */
    protected final AppEngInternalInventory patternInventory;

    private final List<IPatternDetails> patterns = new ArrayList<>();
    private final List<GenericStack> outputBuffer = new ArrayList<>();

    private boolean initScheduled;
    private boolean nodeCreated;

    /** Last reason a push failed, for the GUI status line. */
    private ProviderProblem lastProblem = ProviderProblem.NONE;

    /** Game time of the last work sound, used to throttle sounds for long-running work. */
    private long lastSoundTick = Long.MIN_VALUE / 2;

    /** Bumped whenever the pattern inventory changes. */
    private int revision;

    protected AbstractProviderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this(type, pos, state, DEFAULT_PATTERN_SLOTS);
    }

    protected AbstractProviderBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int patternSlots) {
        super(type, pos, state);
        this.patternSlots = patternSlots;
        // Each pattern slot holds at most one item.
        this.patternInventory = new AppEngInternalInventory(this, patternSlots, 1);
        // Every filtered insert, including those from the Pattern Access Terminal, goes through
        // acceptsPatternInSlot.
        this.patternInventory.setFilter(new IAEItemFilter() {
            @Override
            public boolean allowInsert(InternalInventory inv, int slot, ItemStack stack) {
                return acceptsPatternInSlot(slot, stack);
            }
        });
        // The node needs a channel, draws 2 AE/t while idle and connects on all six sides. "proxy"
        // is its save key, so renaming it loses the node data in existing saves.
        this.mainNode = GridHelper.createManagedNode(this, NodeListener.INSTANCE)
                .setFlags(GridFlags.REQUIRE_CHANNEL)
                .setIdlePowerUsage(2.0D)
                .setInWorldNode(true)
                .setExposedOnSides(EnumSet.allOf(Direction.class))
                .setVisualRepresentation(state.getBlock())
                .setTagName("proxy")
                .addService(ICraftingProvider.class, this)
                .addService(IGridTickable.class, new Ticker());
        // Network insertions in flushOutputs are attributed to this machine.
        this.actionSource = IActionSource.ofMachine(this);
    }

    // === Hooks for concrete providers =====================================================

    /**
     * Whether {@code stack} may be placed in this provider's pattern slots. Decides which items
     * the Pattern Access Terminal may add for this provider; the decoded pattern is checked again
     * via {@link #acceptsPattern}.
     */
    public abstract boolean acceptsPatternItem(ItemStack stack);

    /**
     * Whether {@code stack} may be placed into {@code slot}. Defaults to {@link
     * #acceptsPatternItem}; providers may override it to restrict which slots take which items.
     */
    public boolean acceptsPatternInSlot(int slot, ItemStack stack) {
        return acceptsPatternItem(stack);
    }

    /** Whether a stored {@link IPatternDetails} is one this provider may run. */
    protected abstract boolean acceptsPattern(IPatternDetails details);

    /**
     * Run one job for an accepted pattern and return the produced stacks, or {@code null} to
     * refuse the push.
     */
    protected abstract @Nullable List<GenericStack> process(
            ServerLevel level, IPatternDetails details, KeyCounter[] inputHolder);

    /** Flags describing this provider's machine type. */
    public abstract int machineFlags();

    /** The per-block pattern inventory. */
    public AppEngInternalInventory getPatternInventory() {
        return this.patternInventory;
    }

    /** Extra stacks to drop when the block is broken — e.g. items the provider absorbed. */
    protected void addExtraDrops(List<ItemStack> drops) {}

    // === InternalInventoryHost ============================================================

    /** Tag of the pattern inventory in the host's NBT. */
    protected String patternInventoryKey() {
        return "patterns";
    }

    @Override
    public void saveChangedInventory(AppEngInternalInventory inv) {
        this.setChanged();
    }

    @Override
    public void onChangeInventory(AppEngInternalInventory inv, int slot) {
        this.markPatternsChanged();
    }

    public boolean isClientSide() {
        // A block entity that has no level yet counts as client side, so server-only work is
        // skipped until it is placed.
        return this.level == null || this.level.isClientSide();
    }

    // === Menu data ========================================================================

    public void writeMenuData(RegistryFriendlyByteBuf buf) {
        // The reader must consume these fields in the same order: position, variant flag, slot
        // count.
        buf.writeBlockPos(this.worldPosition);
        // Which variant this is, for the GUI title.
        buf.writeBoolean(this instanceof InfusionProviderBlockEntity);
        // How many slots the GUI lays out.
        buf.writeInt(this.patternSlots);
    }

    /** Pattern slot count, for {@link #writeMenuData} and the GUI layout. */
    public int getPatternSlots() {
        return this.patternSlots;
    }

    /** See {@link #revision}. */
    public int getRevision() {
        return this.revision;
    }

    /** Bumps the revision, saves and re-decodes the patterns. */
    protected void markPatternsChanged() {
        // The revision is bumped before re-decoding, so the change is visible even when the
        // decoded list comes out the same.
        this.revision++;
        this.setChanged();
        this.updatePatterns();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        this.mainNode.serialize(output);
        this.patternInventory.writeToNBT(output, this.patternInventoryKey());
        // Pending outputs are saved so that buffered results survive a save and reload.
        output.store("output_buffer", GenericStack.CODEC.listOf(), List.copyOf(this.outputBuffer));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.mainNode.deserialize(input);
        this.patternInventory.readFromNBT(input, this.patternInventoryKey());
        // The buffer is cleared first so a reload replaces the in-memory buffer instead of
        // appending to it. A missing key leaves the buffer empty.
        this.outputBuffer.clear();
        input.read("output_buffer", GenericStack.CODEC.listOf()).ifPresent(this.outputBuffer::addAll);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        if (this.level == null || this.level.isClientSide()) {
            return;
        }
        // All drops are gathered before anything is cleared. Pattern stacks are copied because the
        // slots are emptied just below.
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 0; i < this.patternInventory.size(); ++i) {
            ItemStack stack = this.patternInventory.getStackInSlot(i);
            if (!stack.isEmpty()) {
                drops.add(stack.copy());
            }
        }
        // Buffered outputs are dropped so they survive the block breaking.
        for (GenericStack output : this.outputBuffer) {
            output.what().addDrops(output.amount(), drops, this.level, pos);
        }
        this.addExtraDrops(drops);
        // The buffer and the slots are emptied after collection so nothing can be dropped a second
        // time.
        this.outputBuffer.clear();
        for (int i = 0; i < this.patternInventory.size(); ++i) {
            this.patternInventory.setItemDirect(i, ItemStack.EMPTY);
        }
        for (ItemStack stack : drops) {
            Block.popResource(this.level, pos, stack);
        }
    }

    // === Patterns =========================================================================

    public void updatePatterns() {
        // Patterns are decoded only on the server. On the client the list is never filled.
        if (!(this.level instanceof ServerLevel level)) {
            return;
        }
        this.patterns.clear();
        List<ItemStack> stacks = new ArrayList<>();
        this.collectPatternStacks(stacks);
        for (ItemStack stack : stacks) {
            IPatternDetails details = PatternDetailsHelper.decodePattern(stack, level);
            // Stacks that fail to decode or are refused by acceptsPattern stay in the inventory
            // but are not offered to the grid.
            if (details != null && this.acceptsPattern(details)) {
                this.patterns.add(details);
            }
        }
        // Tells the grid that this provider's pattern list changed.
        ICraftingProvider.requestUpdate(this.mainNode);
    }

    /**
     * Gather the pattern stacks this provider offers the grid, before any decoding. The default is
     * every non-empty stack of {@link #patternInventory}.
     */
    protected void collectPatternStacks(List<ItemStack> stacks) {
        for (int i = 0; i < this.patternInventory.size(); ++i) {
            ItemStack stack = this.patternInventory.getStackInSlot(i);
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
    }

    @Override
    public List<IPatternDetails> getAvailablePatterns() {
        // This returns the live list. pushPattern checks incoming details against it with
        // contains.
        return this.patterns;
    }

    public int getPatternCount() {
        return this.patterns.size();
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        // The node is created on the first server tick rather than here.
        this.scheduleInit();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        this.scheduleInit();
    }

    private void scheduleInit() {
        // clearRemoved and onLoad can both fire for the same entity. The flag keeps onReady from
        // being queued twice.
        if (this.initScheduled || this.level == null || this.level.isClientSide()) {
            return;
        }
        this.initScheduled = true;
        GridHelper.onFirstTick(this, AbstractProviderBlockEntity::onReady);
    }

    /** Runs on the first server tick: creates the node and decodes the patterns. */
    private void onReady() {
        // If the entity was removed before its first tick, no node is created.
        if (this.nodeCreated || this.level == null || this.level.isClientSide() || this.isRemoved()) {
            return;
        }
        this.nodeCreated = true;
        // The node must exist before updatePatterns, so that requestUpdate reaches a node on the
        // grid.
        this.mainNode.create(this.level, this.worldPosition);
        this.onFirstServerTick();
        this.updatePatterns();
    }

    /** Hook for subclasses to run server-only on the first tick, after the node is created. */
    protected void onFirstServerTick() {}

    @Override
    public void setRemoved() {
        super.setRemoved();
        // The node is torn down on removal and on chunk unload alike, so the grid keeps no node
        // for an absent block.
        this.mainNode.destroy();
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        this.mainNode.destroy();
    }

    // === ICraftingProvider ================================================================

    @Override
    public boolean pushPattern(IPatternDetails details, KeyCounter[] inputHolder) {
        // isBusy is checked before process runs, so a provider that is already full never consumes
        // the inputs of another job.
        if (!this.mainNode.isActive() || this.isBusy() || !this.patterns.contains(details)
                || !(this.level instanceof ServerLevel level)) {
            return false;
        }
        // A null result refuses the push. lastProblem is then left as process set it, usually
        // through fail.
        List<GenericStack> outputs = this.process(level, details, inputHolder);
        if (outputs == null) {
            return false;
        }
        // lastProblem is cleared only by a successful push.
        this.lastProblem = ProviderProblem.NONE;
        for (GenericStack output : outputs) {
            // Null and non-positive stacks are dropped. An empty list still counts as an accepted
            // push.
            if (output != null && output.amount() > 0) {
                this.outputBuffer.add(output);
            }
        }
        this.setChanged();
        // Wake the ticker so the buffer empties promptly.
        this.mainNode.ifPresent((grid, node) -> grid.getTickManager().alertDevice(node));
        return true;
    }

    /** Blocked while too many outputs are waiting to be inserted. */
    @Override
    public boolean isBusy() {
        // This counts buffered entries, not items, and one push can add several entries. The
        // buffer can therefore go past 64, e.g. 63 entries plus a push of 3 gives 66.
        return this.outputBuffer.size() >= MAX_BUFFERED_OUTPUTS;
    }

    /** Drains {@link #outputBuffer} into the network; sleeps while the buffer is empty. */
    private class Ticker implements IGridTickable {
        @Override
        public TickingRequest getTickingRequest(IGridNode node) {
            // Ticks every 1 to 20 game ticks. The ticker starts asleep when nothing is queued.
            return new TickingRequest(1, 20, AbstractProviderBlockEntity.this.outputBuffer.isEmpty());
        }

        @Override
        public TickRateModulation tickingRequest(IGridNode node, int ticksSinceLastCall) {
            if (!AbstractProviderBlockEntity.this.mainNode.isActive()) {
                // While offline it sleeps. onNodeStateChanged wakes it when the node comes back
                // online with outputs queued.
                return TickRateModulation.SLEEP;
            }
            boolean progress = AbstractProviderBlockEntity.this.flushOutputs();
            if (AbstractProviderBlockEntity.this.outputBuffer.isEmpty()) {
                return TickRateModulation.SLEEP;
            }
            // After progress it ticks again quickly. When the network takes nothing it backs off
            // toward 20 ticks.
            return progress ? TickRateModulation.URGENT : TickRateModulation.SLOWER;
        }
    }

    /**
     * Try to insert as much of the buffered outputs as the network can take right now.
     *
     * @return {@code true} if anything was inserted
     */
    private boolean flushOutputs() {
        IGrid grid = this.mainNode.getGrid();
        if (grid == null || this.outputBuffer.isEmpty()) {
            return false;
        }
        MEStorage inventory = grid.getStorageService().getInventory();
        boolean any = false;
        ListIterator<GenericStack> it = this.outputBuffer.listIterator();
        while (it.hasNext()) {
            GenericStack stack = it.next();
            // Insertion costs grid energy and may be partial.
            long inserted = StorageHelper.poweredInsert(grid.getEnergyService(), inventory,
                    stack.what(), stack.amount(), this.actionSource);
            if (inserted >= stack.amount()) {
                it.remove();
                any = true;
            } else if (inserted > 0) {
                // A partial insert keeps the rest, e.g. 64 buffered with 40 inserted leaves 24.
                // Later entries are still tried, so one full item type does not block the others.
                it.set(new GenericStack(stack.what(), stack.amount() - inserted));
                any = true;
            }
        }
        if (any) {
            // Marks the block as changed so the reduced buffer is what gets saved.
            this.setChanged();
        }
        return any;
    }

    /** Forwards grid node events to the host block entity. */
    private enum NodeListener implements IGridNodeListener<AbstractProviderBlockEntity> {
        INSTANCE;

        @Override
        public void onSaveChanges(AbstractProviderBlockEntity host, IGridNode node) {
            // Node state is saved with the block entity, so it has to be marked changed.
            host.setChanged();
        }

        @Override
        public void onStateChanged(AbstractProviderBlockEntity host, IGridNode node, State state) {
            host.onNodeStateChanged();
        }
    }

    // === Status handling ==================================================================

    /** Record the failure reason and refuse the push. */
    protected final @Nullable List<GenericStack> fail(ProviderProblem problem) {
        // Returns null so that process can write "return fail(problem);" to record the reason and
        // refuse the push in one statement.
        this.lastProblem = problem;
        return null;
    }

    /** Why the last push failed, for the GUI status line. */
    public ProviderProblem getLastProblem() {
        return this.lastProblem;
    }

    public IManagedGridNode getMainNode() {
        return this.mainNode;
    }

    public boolean isOnline() {
        return this.mainNode.isActive();
    }

    /** Play a work sound, at most once every 10 game ticks. */
    protected void playSoundThrottled(BlockPos pos, SoundEvent sound, float volume, float pitch) {
        if (this.level == null) {
            return;
        }
        long now = this.level.getGameTime();
        // For example, a sound at tick 100 blocks further sounds until tick 110. The starting
        // value is Long.MIN_VALUE / 2 rather than MIN_VALUE so the first subtraction cannot
        // overflow, which lets the first sound play.
        if (now - this.lastSoundTick < 10L) {
            return;
        }
        this.lastSoundTick = now;
        this.level.playSound(null, pos, sound, SoundSource.BLOCKS, volume, pitch);
    }

    /** Alerts the output ticker when the node comes online with queued outputs. */
    private void onNodeStateChanged() {
        if (this.mainNode.isActive() && !this.outputBuffer.isEmpty()) {
            this.mainNode.ifPresent((grid, node) -> grid.getTickManager().alertDevice(node));
        }
    }

    // === IInWorldGridNodeHost ==============================================================

    @Override
    public @Nullable IGridNode getGridNode(Direction dir) {
        // The same node serves every side.
        return this.mainNode.getNode();
    }

    @Override
    public AECableType getCableConnectionType(Direction dir) {
        return AECableType.SMART;
    }

    // === IActionHost =======================================================================

    @Override
    public @Nullable IGridNode getActionableNode() {
        return this.mainNode.getNode();
    }

    // === PatternContainer / terminal ====================================================

    @Override
    public @Nullable IGrid getGrid() {
        return this.mainNode.getGrid();
    }

    @Override
    public InternalInventory getTerminalPatternInventory() {
        return this.patternInventory;
    }

    @Override
    public long getTerminalSortOrder() {
        // The packed block position gives the terminal a fixed sort order across reloads.
        return this.worldPosition.asLong();
    }

    @Override
    public PatternContainerGroup getTerminalGroup() {
        Block block = this.getBlockState().getBlock();
        // The group is keyed by the block, so all providers of the same block are listed under one
        // heading.
        return new PatternContainerGroup(AEItemKey.of(block), block.getName(), List.of());
    }

    // === MenuProvider ======================================================================

    @Override
    public Component getDisplayName() {
        return this.getBlockState().getBlock().getName();
    }

    /** The provider's GUI as a regular {@link ProviderMenu}. */
    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new ProviderMenu(id, inventory, this);
    }

    /** Button presses from the GUI. No buttons. */
    public void handleButton(Player player, int button) {}
}
