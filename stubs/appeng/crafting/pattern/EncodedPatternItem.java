// Stand-in for AE2's EncodedPatternItem: a small working replacement written for this mod's calls.
package appeng.crafting.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class EncodedPatternItem<T extends IPatternDetails> extends Item {
    private final PatternDetailsHelper.Decoder<T> decoder;

    public EncodedPatternItem(Item.Properties properties, PatternDetailsHelper.Decoder<T> decoder) {
        super(properties);
        this.decoder = decoder;
    }

    public @Nullable T decode(ItemStack stack, Level level) {
        AEItemKey what = AEItemKey.of(stack);
        if (what == null || stack.getItem() != this) return null;
        try {
            return decoder.decode(what, level);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
