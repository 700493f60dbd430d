/*
 * Runs the gem provider's menu: six tier slots show the patterns stored for the selected gem
 * category, and a 27-slot bulk grid is shown only when index 0, the unset category, is selected.
 * Both sides prepend a null entry to the category id list, so indexes match between the server
 * list and the ids read in fromNetwork. On the server, refresh copies flags, problem, pattern
 * count and per-category tier masks into data slots, while the selection lives in its own data
 * slot written by select. The server's tier slots go through GemView, which reads and writes the
 * provider for whatever category is selected, so the same six slots switch to another category
 * when the selection changes.
 */
package com.zenmelor.menu;

import com.zenmelor.blockentity.GemProviderBlockEntity;
import com.zenmelor.blockentity.ProviderProblem;
import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;
import dev.shadowsoffire.placebo.dynreg.DynamicHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * 6 tier slots for the selected gem category over a 27-slot bulk grid;
 * the bulk grid is shown only for the unset category. Tier slots are
 * views of the provider's per-category patterns.
 */
public class GemProviderMenu extends AbstractContainerMenu {

    /**
     * Button ids are BTN_SELECT + category index, e.g. 1002 selects category 2.
     */
    public static final int BTN_SELECT = 1000;
    public static final int FLAG_ONLINE = 0x100; // status-data bit above the machine flags
    /**
     * Equals the index of the null unset entry in categories.
     */
    public static final int BULK = 0;
    public static final int GEM_SLOTS = 6;
    public static final int BULK_SLOTS = 27;

    /**
     * Layout: tier slots 0..5, bulk slots 6..32, player slots 33..68.
     */
    private static final int PLAYER_START = GEM_SLOTS + BULK_SLOTS; // 33
    private static final int PLAYER_END = PLAYER_START + 36;        // 69

    // Gem slot x positions, one per tier
    public static final int[] GEM_SLOT_X = {12, 38, 64, 90, 116, 160};
    /**
     * All tier slots share this y; x comes from GEM_SLOT_X.
     */
    public static final int GEM_SLOT_Y = 126;
    public static final int BULK_X = 13, BULK_Y = 110;

    // data slots: 0 = machine flags|FLAG_ONLINE; 1 = problem ordinal;
    // 2 = pattern count; 3 = selected category index; 4+i = per-tier
    // pattern mask of category i
    private static final int D_FLAGS = 0, D_PROBLEM = 1, D_PATTERNS = 2, D_SELECTED = 3, D_MASKS = 4;

    @Nullable
    private final GemProviderBlockEntity provider; // null client-side
    private final BlockPos pos;
    // Index 0 (null) is the unset/bulk category
    private final List<@Nullable Identifier> categories;
    /**
     * Sized to the category count: with 3 categories the list has 4 entries and data has 8 slots,
     * masks at 5..7; index 4 stays unused for the unset entry.
     */
    private final ContainerData data;
    /**
     * Starts at Integer.MIN_VALUE so it differs from the provider's revision until refresh records
     * one.
     */
    private int lastRevision = Integer.MIN_VALUE;
    private int refreshTimer;

    public static GemProviderMenu fromNetwork(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The reads must follow the order the opening side writes: position, count, then that many
        // ids.
        BlockPos pos = buf.readBlockPos();
        int count = buf.readVarInt();
        List<Identifier> ids = new ArrayList<>(count);
        for (int i = 0; i < count; i++) ids.add(buf.readIdentifier());
        // The client tier slots use a plain container that vanilla slot sync fills.
        return new GemProviderMenu(id, inv, pos, ids, null, new SimpleContainer(GEM_SLOTS), new SimpleContainer(BULK_SLOTS));
    }

    public GemProviderMenu(int id, Inventory inv, GemProviderBlockEntity provider) {
        // Passing null for the tier container makes the constructor build a GemView over this
        // provider.
        this(id, inv, provider.getBlockPos(), provider.gemCategories(), provider, null,
                provider.getBulkInventory().toContainer());
    }

    private GemProviderMenu(int id, Inventory inv, BlockPos pos, List<Identifier> categoryIds,
                            @Nullable GemProviderBlockEntity provider, @Nullable Container gems, Container bulk) {
        super(ModRegistry.GEM_PROVIDER_MENU.get(), id);
        this.provider = provider;
        this.pos = pos;
        // One extra capacity for the null unset entry.
        this.categories = new ArrayList<>(categoryIds.size() + 1);
        this.categories.add(null); // Unset
        this.categories.addAll(categoryIds);
        this.data = new SimpleContainerData(D_MASKS + this.categories.size());

        Container gemSource = gems != null ? gems : new GemView();
        for (int tier = 0; tier < GEM_SLOTS; tier++) {
            addSlot(new GemSlot(gemSource, tier, GEM_SLOT_X[tier], GEM_SLOT_Y));
        }
        for (int i = 0; i < BULK_SLOTS; i++) {
            // Nine columns 18 pixels apart; e.g. i = 10 sits at x = 31, y = 128. Each slot holds
            // one bulk pattern and is active only when BULK is selected.
            addSlot(new Slots.Filtered(bulk, i, BULK_X + i % 9 * 18, BULK_Y + i / 9 * 18,
                    GemProviderBlockEntity::isBulkPattern, 1, () -> selected() == BULK));
        }
        addStandardInventorySlots(inv, 13, 184);
        addDataSlots(this.data);
        // Only the server picks the start category; the client gets it through the synced data
        // slot.
        if (provider != null) {
            // Start on the remembered category, else the first one, not Unset
            int start = 0;
            Identifier last = provider.getLastCategory();
            // A remembered id that is no longer present falls back to index 1, or to unset if
            // there are no categories.
            if (last != null && this.categories.contains(last)) start = this.categories.indexOf(last);
            else if (this.categories.size() > 1) start = 1;
            this.data.set(D_SELECTED, start);
            refresh();
        }
    }

    /**
     * Includes the unset entry, so it is always at least 1.
     */
    public int categoryCount() { return this.categories.size(); }
    /**
     * Index 0 and out-of-range indexes both give null, so callers treat them alike as no category.
     */
    public @Nullable Identifier categoryId(int index) {
        return index > 0 && index < this.categories.size() ? this.categories.get(index) : null;
    }

    /**
     * Also null when the id is not bound in the gem registry.
     */
    public @Nullable Gem categoryGem(int index) {
        Identifier id = categoryId(index);
        if (id == null) return null;
        DynamicHolder<Gem> holder = GemRegistry.INSTANCE.holder(id);
        return holder.isBound() ? holder.get() : null;
    }

    public int selected() {
        int v = this.data.get(D_SELECTED);
        // Out-of-range values, e.g. from selectLocally, fall back to BULK.
        return v >= 0 && v < this.categories.size() ? v : BULK;
    }

    /** Client-side selection, applied without waiting for the server; the
     * server's next broadcast confirms or corrects it. */
    public void selectLocally(int index) {
        this.data.set(D_SELECTED, index);
    }

    public int mask(int index) {
        // Six bits, one per tier; index 0 and indexes beyond the data slots give 0.
        return index > 0 && D_MASKS + index < this.data.getCount() ? this.data.get(D_MASKS + index) & 0x3F : 0;
    }

    public int bulkCount() {
        int n = 0;
        // Counts occupied bulk slots, not items.
        for (int i = 0; i < BULK_SLOTS; i++) if (this.slots.get(GEM_SLOTS + i).hasItem()) n++;
        return n;
    }

    public boolean isOnline() {
        return (this.data.get(D_FLAGS) & FLAG_ONLINE) != 0;
    }

    public boolean hasGemCase() {
        return (this.data.get(D_FLAGS) & GemProviderBlockEntity.FLAG_GEM_CASE) != 0;
    }

    public ProviderProblem problem() {
        return ProviderProblem.byId(this.data.get(D_PROBLEM));
    }

    public int patternCount() {
        return this.data.get(D_PATTERNS);
    }

    public boolean tierExists(int tier) {
        // Checks against the selected category's gem, which may be null for unset or unbound ids.
        return GemProviderBlockEntity.tierExists(categoryGem(selected()), tier);
    }

    private void refresh() {
        // Only the server has a provider to read.
        if (this.provider == null) return;
        this.lastRevision = this.provider.getRevision();
        // Machine flags and the online bit share one slot; FLAG_ONLINE sits above the machine flag
        // bits.
        this.data.set(D_FLAGS, this.provider.machineFlags() | (this.provider.isOnline() ? FLAG_ONLINE : 0));
        this.data.set(D_PROBLEM, this.provider.getLastProblem().ordinal());
        this.data.set(D_PATTERNS, this.provider.getPatternCount());
        // Starts at 1 because the unset entry has no mask.
        for (int i = 1; i < this.categories.size(); i++)
            this.data.set(D_MASKS + i, this.provider.patternMask(this.categories.get(i)));
    }

    @Override
    public void broadcastChanges() {
        // Same short-circuit as the encoder menu: with a stable revision this refreshes on every
        // 11th call.
        if (this.provider != null && (this.provider.getRevision() != this.lastRevision || this.refreshTimer-- <= 0)) {
            this.refreshTimer = 10; // also refresh periodically
            this.refresh();
        }
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Rejects the client copy and ids outside BTN_SELECT..BTN_SELECT + count - 1.
        if (this.provider == null || id < BTN_SELECT || id >= BTN_SELECT + this.categories.size()) return false;
        select(id - BTN_SELECT);
        return true;
    }

    private void select(int index) {
        this.data.set(D_SELECTED, index);
        // The remembered category is where the next open starts; index 0 stores null.
        if (this.provider != null) this.provider.setLastCategory(categoryId(index));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        if (index < PLAYER_START) {
            // Machine slots shift-out into the player inventory
            ItemStack copy = stack.copy();
            // Machine slots empty into the player inventory, hotbar end first.
            if (!moveItemStackTo(stack, PLAYER_START, PLAYER_END, true)) return ItemStack.EMPTY;
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
            return copy;
        }
        // Player inventory: shift-in goes through the provider's sorter
        if (this.provider == null) return ItemStack.EMPTY;
        // The provider decides where the item goes; the menu removes one item per successful
        // insert.
        GemProviderBlockEntity.InsertResult result = this.provider.insertSorted(stack);
        if (result.inserted()) {
            stack.shrink(1);
            slot.setChanged();
            // Select the category the item landed in; no category means bulk
            int category = result.category() == null ? BULK : this.categories.indexOf(result.category());
            if (category >= 0) select(category);
        }
        // Returning empty ends vanilla's repeat, so each shift-click inserts at most one item.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        if (this.provider == null) return true;
        // 64 is 8 blocks squared from the block's centre.
        return !this.provider.isRemoved() && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64;
    }

    private final class GemSlot extends Slot {
        private final int tier;

        GemSlot(Container container, int tier, int x, int y) {
            super(container, tier, x, y);
            this.tier = tier;
        }

        @Override
        public boolean isActive() {
            // Hidden in bulk view and for tiers the selected gem lacks.
            return selected() != BULK && tierExists(this.tier);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            Identifier category = categoryId(selected());
            // Placement needs a selected, registry-bound gem and a stack that fits this tier.
            return category != null && categoryGem(selected()) != null
                    && GemProviderBlockEntity.fitsGemSlot(category, this.tier, stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1; // one pattern per tier
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            return 1;
        }

        @Override
        public void setChanged() {
            // Write the current stack back through the container
            this.container.setItem(getContainerSlot(), getItem());
        }
    }

    /** Synthetic 6-wide slot view over the provider's selected-category tier
     * map, so the standard Slot machinery handles rendering and insertion. */
    private final class GemView implements Container {
        private @Nullable Identifier gem() {
            // Null while the unset category is selected.
            return categoryId(selected());
        }

        @Override
        public int getContainerSize() {
            return GEM_SLOTS;
        }

        @Override
        public boolean isEmpty() {
            for (int i = 0; i < GEM_SLOTS; i++)
                if (!getItem(i).isEmpty()) return false;
            return true;
        }

        @Override
        public ItemStack getItem(int slot) {
            Identifier gem = gem();
            // Empty in bulk view or without a provider.
            return gem == null || provider == null ? ItemStack.EMPTY : provider.getGemPattern(gem, slot);
        }

        @Override
        public ItemStack removeItem(int slot, int amount) {
            // Splits a copy and writes the remainder back through setItem, so the provider's
            // stored stack is never changed in place; e.g. count 1, amount 1 writes an empty
            // stack.
            ItemStack stored = getItem(slot);
            if (stored.isEmpty() || amount <= 0) return ItemStack.EMPTY;
            ItemStack copy = stored.copy();
            ItemStack taken = copy.split(amount);
            setItem(slot, copy); // writes empty iff split everything
            return taken;
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            // Takes the whole stack, since Integer.MAX_VALUE covers any count.
            return removeItem(slot, Integer.MAX_VALUE);
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            Identifier gem = gem();
            // Writes are dropped while bulk is selected.
            if (gem != null && provider != null) provider.setGemPattern(gem, slot, stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }

        @Override
        public void setChanged() {
            // Writes go straight to the provider in setItem
        }

        @Override
        public boolean stillValid(Player player) {
            // The menu's own stillValid governs access.
            return true;
        }

        /**
         * Clearing is a no-op, so the provider's patterns are left unchanged.
         */
        @Override
        public void clearContent() {
        }
    }
}
