// Stand-in for Placebo's InternalItemHandler: a small working replacement written for this mod's calls.
package dev.shadowsoffire.placebo.cap;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** A slotted item inventory whose internal insert/extract are transactional (reverted when the transaction aborts). */
public class InternalItemHandler implements ResourceHandler<ItemResource> {
    private final ItemStack[] stacks;
    private final int slotLimit;
    private final Journal journal = new Journal();

    public InternalItemHandler(int size, int slotLimit) {
        this.stacks = new ItemStack[size];
        this.slotLimit = slotLimit;
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    /** Called once a root transaction that changed the contents commits (and on direct sets). */
    protected void onContentsChanged() {}

    @Override
    public int size() {
        return stacks.length;
    }

    @Override
    public ItemResource getResource(int slot) {
        return stacks[slot].isEmpty() ? ItemResource.EMPTY : ItemResource.of(stacks[slot]);
    }

    @Override
    public long getAmountAsLong(int slot) {
        return stacks[slot].getCount();
    }

    @Override
    public long getCapacityAsLong(int slot, ItemResource resource) {
        return resource.isEmpty() ? slotLimit : Math.min(slotLimit, resource.toStack(1).getMaxStackSize());
    }

    @Override
    public boolean isValid(int slot, ItemResource resource) {
        return true;
    }

    @Override
    public int insert(int slot, ItemResource resource, int amount, TransactionContext tx) {
        return isValid(slot, resource) ? insertInternal(slot, resource, amount, tx) : 0;
    }

    @Override
    public int extract(int slot, ItemResource resource, int amount, TransactionContext tx) {
        return extractInternal(slot, resource, amount, tx);
    }

    public int insertInternal(int slot, ItemResource resource, int amount, TransactionContext tx) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = stacks[slot];
        if (!current.isEmpty() && !resource.matches(current)) return 0;
        int moved = (int) Math.min(amount, getCapacityAsLong(slot, resource) - current.getCount());
        if (moved <= 0) return 0;
        journal.update(tx);
        stacks[slot] = resource.toStack(current.getCount() + moved);
        return moved;
    }

    public int extractInternal(int slot, ItemResource resource, int amount, TransactionContext tx) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = stacks[slot];
        if (current.isEmpty() || !resource.matches(current)) return 0;
        int moved = Math.min(amount, current.getCount());
        if (moved <= 0) return 0;
        journal.update(tx);
        stacks[slot] = current.copyWithCount(current.getCount() - moved);
        if (stacks[slot].getCount() <= 0) stacks[slot] = ItemStack.EMPTY;
        return moved;
    }

    /** Host/owner access for save and load. */
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
        onContentsChanged();
    }

    private final class Journal extends SnapshotJournal<ItemStack[]> {
        void update(TransactionContext tx) {
            updateSnapshots(tx);
        }

        @Override
        public ItemStack[] createSnapshot() {
            return stacks.clone();
        }

        @Override
        public void revertToSnapshot(ItemStack[] snapshot) {
            System.arraycopy(snapshot, 0, stacks, 0, stacks.length);
        }

        @Override
        public void onRootCommit(ItemStack[] original) {
            onContentsChanged();
        }
    }
}
