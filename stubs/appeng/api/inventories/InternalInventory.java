// Stand-in for AE2's InternalInventory: a small working replacement written for this mod's calls.
package appeng.api.inventories;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface InternalInventory {
    int size();

    ItemStack getStackInSlot(int slot);

    /** Sets the slot without filter or limit checks. */
    void setItemDirect(int slot, ItemStack stack);

    /** Returns what did not fit. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Returns what was (or would be) taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    /** A vanilla Container view whose setItem goes through setItemDirect. */
    Container toContainer();
}
