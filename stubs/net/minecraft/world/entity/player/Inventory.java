// Stand-in for Minecraft's player Inventory: 36 slots (hotbar 0..8, main 9..35).
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i).is(item)) n += getItem(i).getCount();
        }
        return n;
    }

    /** First slot holding the same item and components with room left, else the first empty slot, else -1. */
    private int slotFor(ItemStack stack) {
        int free = -1;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (s.isEmpty()) {
                if (free < 0) free = i;
            } else if (ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < getMaxStackSize(s)) {
                return i;
            }
        }
        return free;
    }

    /** Moves as much of stack as fits (matching stacks first, then free slots); true if anything moved. */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (int slot = slotFor(stack); !stack.isEmpty() && slot >= 0; slot = slotFor(stack)) {
            ItemStack current = getItem(slot);
            int n = Math.min(getMaxStackSize(stack) - current.getCount(), stack.getCount());
            setItem(slot, stack.copyWithCount(current.getCount() + n));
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
