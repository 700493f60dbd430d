// Stand-in for Minecraft's AbstractContainerMenu: slots, data, clicks and server-to-client sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private @Nullable AbstractContainerMenu remoteMenu;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Menu has no type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    /** 27 main slots (container 9..35) in three rows, then the hotbar (0..8) 58 px below the top. */
    protected void addStandardInventorySlots(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + row * 9 + col, x + col * 18, y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, x + col * 18, y + 58));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setRemoteMenu(@Nullable AbstractContainerMenu remote) {
        remoteMenu = remote;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Copies changed slot stacks, the carried stack and data values (as 16-bit shorts) to the remote menu. */
    public void broadcastChanges() {
        // Copies straight into the paired client menu; Minecraft sends packets through the menu's
        // synchronizer instead.
        AbstractContainerMenu remote = remoteMenu;
        if (remote == null) return;
        int n = Math.min(slots.size(), remote.slots.size());
        for (int i = 0; i < n; i++) {
            ItemStack stack = slots.get(i).getItem();
            Slot target = remote.slots.get(i);
            if (!ItemStack.matches(stack, target.getItem())) target.set(stack.copy());
        }
        if (!ItemStack.matches(carried, remote.carried)) remote.carried = carried.copy();
        for (int k = 0; k < Math.min(dataSlots.size(), remote.dataSlots.size()); k++) {
            ContainerData from = dataSlots.get(k);
            ContainerData to = remote.dataSlots.get(k);
            for (int i = 0; i < Math.min(from.getCount(), to.getCount()); i++) {
                int value = (short) from.get(i);
                if (to.get(i) != value) to.set(i, value);
            }
        }
    }

    /** Vanilla shift-move: merge into matching stacks first, then the first empty slot that takes it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack current = slot.getItem();
                // Slots that refuse the stack are skipped while merging here; Minecraft's merge
                // pass does not ask mayPlace.
                if (current.isEmpty() || !ItemStack.isSameItemSameComponents(stack, current)
                        || !slot.mayPlace(stack)) {
                    continue;
                }
                int max = slot.getMaxStackSize(current);
                int add = Math.min(stack.getCount(), max - current.getCount());
                if (add > 0) {
                    stack.shrink(add);
                    slot.set(current.copyWithCount(current.getCount() + add));
                    moved = true;
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int k = 0; k < end - start; k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    if (max <= 0) continue;
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    /** PICKUP (button 0 all, 1 half/one) and QUICK_MOVE clicks; -999 drops the carried stack. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= slots.size()) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        // Every type other than QUICK_MOVE is handled as PICKUP here; Minecraft gives SWAP, CLONE,
        // THROW, QUICK_CRAFT and PICKUP_ALL their own handling.
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0 || carried.isEmpty()) carried = ItemStack.EMPTY;
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int n = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                // No onTake call here; Minecraft takes through tryRemove and calls the slot's
                // onTake with the taken stack.
                carried = slot.remove(n);
                slot.setChanged();
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = inSlot;
                    slot.setByPlayer(carried);
                    carried = old;
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int n = Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount());
                if (n > 0) {
                    // Also no onTake call here, unlike Minecraft.
                    carried.grow(slot.remove(n).getCount());
                    slot.setChanged();
                }
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** Closing the menu puts the carried stack back into the player's inventory. */
    public void removed(Player player) {
        // Any player's carried stack goes back to the inventory here; Minecraft does this only for
        // a server player, dropping it instead if that player was removed or disconnected.
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }
}
