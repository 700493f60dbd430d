// Stand-in for AE2's InternalInventoryHost: a small working replacement written for this mod's calls.
package appeng.util.inv;

public interface InternalInventoryHost {
    void saveChangedInventory(AppEngInternalInventory inv);

    void onChangeInventory(AppEngInternalInventory inv, int slot);
}
