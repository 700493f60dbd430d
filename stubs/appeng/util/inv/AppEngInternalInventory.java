// Stand-in for AE2's AppEngInternalInventory: a small working replacement written for this mod's calls.
package appeng.util.inv;

import appeng.api.inventories.InternalInventory;
import appeng.util.inv.filter.IAEItemFilter;
import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class AppEngInternalInventory implements InternalInventory {
    private final InternalInventoryHost host;
    private final ItemStack[] stacks;
    private final int[] limits;
    private IAEItemFilter filter = new IAEItemFilter() {
    };

    public AppEngInternalInventory(InternalInventoryHost host, int size, int maxStack) {
        this.host = host;
        this.stacks = new ItemStack[size];
        this.limits = new int[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
        Arrays.fill(limits, maxStack);
    }

    public void setFilter(IAEItemFilter filter) { this.filter = filter; }
    public void setMaxStackSize(int slot, int max) { limits[slot] = max; }
    @Override public int size() { return stacks.length; }
    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    @Override
    public void setItemDirect(int slot, ItemStack stack) {
        stacks[slot] = stack;
        host.onChangeInventory(this, slot);
        host.saveChangedInventory(this);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !filter.allowInsert(this, slot, stack)) return stack;
        ItemStack cur = stacks[slot];
        if (!cur.isEmpty() && !ItemStack.isSameItemSameComponents(cur, stack)) return stack;
        int room = Math.min(limits[slot], stack.getMaxStackSize()) - cur.getCount();
        int moved = Math.min(room, stack.getCount());
        if (moved <= 0) return stack;
        if (!simulate) setItemDirect(slot, stack.copyWithCount(cur.getCount() + moved));
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack cur = stacks[slot];
        int moved = Math.min(amount, cur.getCount());
        if (moved <= 0 || !filter.allowExtract(this, slot, moved)) return ItemStack.EMPTY;
        if (!simulate) setItemDirect(slot, moved == cur.getCount() ? ItemStack.EMPTY : cur.copyWithCount(cur.getCount() - moved));
        return cur.copyWithCount(moved);
    }

    /** Each non-empty slot as {"slot": i, "item": ItemStack.CODEC} in a list under key. */
    public void writeToNBT(ValueOutput out, String key) {
        ValueOutput.ValueOutputList list = out.childrenList(key);
        for (int i = 0; i < stacks.length; i++) {
            if (!stacks[i].isEmpty()) {
                ValueOutput child = list.addChild();
                child.putInt("slot", i);
                child.store(ItemStack.MAP_CODEC, stacks[i]);
            }
        }
    }

    /** Replaces every slot with the saved contents (empty when missing); no host callbacks. */
    public void readFromNBT(ValueInput in, String key) {
        Arrays.fill(stacks, ItemStack.EMPTY);
        for (ValueInput child : in.childrenListOrEmpty(key)) {
            int slot = child.getIntOr("slot", -1);
            if (slot >= 0 && slot < stacks.length) {
                child.read(ItemStack.MAP_CODEC).ifPresent(s -> stacks[slot] = s);
            }
        }
    }

    @Override
    public Container toContainer() {
        return new Container() {
            public int getContainerSize() { return size(); }
            public boolean isEmpty() { return Arrays.stream(stacks).allMatch(ItemStack::isEmpty); }
            public ItemStack getItem(int slot) { return getStackInSlot(slot); }

            public ItemStack removeItem(int slot, int amount) {
                ItemStack cur = stacks[slot];
                int n = Math.min(amount, cur.getCount());
                if (n <= 0) return ItemStack.EMPTY;
                setItemDirect(slot, n == cur.getCount() ? ItemStack.EMPTY : cur.copyWithCount(cur.getCount() - n));
                return cur.copyWithCount(n);
            }

            public ItemStack removeItemNoUpdate(int slot) {
                ItemStack cur = stacks[slot];
                stacks[slot] = ItemStack.EMPTY;
                return cur;
            }

            public void setItem(int slot, ItemStack stack) { setItemDirect(slot, stack); }
            public int getMaxStackSize() { return Arrays.stream(limits).max().orElse(64); }
            public void setChanged() { host.saveChangedInventory(AppEngInternalInventory.this); }
            public boolean stillValid(Player player) { return true; }

            public void clearContent() {
                for (int i = 0; i < stacks.length; i++) setItemDirect(i, ItemStack.EMPTY);
            }
        };
    }
}
