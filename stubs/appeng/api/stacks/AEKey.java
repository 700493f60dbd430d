// Stand-in for AE2's AEKey: a small working replacement written for this mod's calls.
package appeng.api.stacks;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public abstract class AEKey {
    public boolean matches(@Nullable GenericStack stack) { return stack != null && equals(stack.what()); }

    /** Units moved per unit of AE energy by StorageHelper. */
    public int getAmountPerOperation() { return 1; }

    public abstract Component getDisplayName();

    public abstract void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos);
}
