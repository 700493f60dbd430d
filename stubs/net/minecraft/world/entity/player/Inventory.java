// Stand-in for Minecraft's player Inventory: 36 slots (hotbar 0..8, main 9..35).
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final Player player;
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack s : items) {
            if (!s.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < INVENTORY_SIZE ? items[slot] : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack s = getItem(slot);
        if (s.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = s.split(amount);
        if (s.isEmpty()) items[slot] = ItemStack.EMPTY;
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        items[slot] = ItemStack.EMPTY;
        return s;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int countItem(Item item) {
        int n = 0;
        for (ItemStack s : items) {
            if (!s.isEmpty() && s.is(item)) n += s.getCount();
        }
        return n;
    }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (items[i].isEmpty()) return i;
        }
        return -1;
    }

    /** First slot holding the same item and components with room left, else -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            ItemStack s = items[i];
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)
                    && s.getCount() < getMaxStackSize(s)) {
                return i;
            }
        }
        return -1;
    }

    /** Moves as much of stack as fits (matching stacks first, then free slots); true if anything moved. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot < 0) slot = getFreeSlot();
            if (slot < 0) break;
            ItemStack current = items[slot];
            int room = getMaxStackSize(stack) - current.getCount();
            int n = Math.min(room, stack.getCount());
            items[slot] = current.isEmpty() ? stack.copyWithCount(n) : current.copyWithCount(current.getCount() + n);
            stack.shrink(n);
        }
        return stack.getCount() < before;
    }

    /** Adds the stack; whatever does not fit is dropped at the player as an item entity. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) {
            player.drop(stack.copy(), false);
            stack.setCount(0);
        }
    }
}
