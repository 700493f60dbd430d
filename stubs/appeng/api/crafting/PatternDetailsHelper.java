// Stand-in for AE2's PatternDetailsHelper: a small working replacement written for this mod's calls.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.crafting.pattern.EncodedPatternItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public final class PatternDetailsHelper {
    private PatternDetailsHelper() {
    }

    @FunctionalInterface
    public interface Decoder<T extends IPatternDetails> {
        T decode(AEItemKey what, Level level);
    }

    public record Builder<T extends IPatternDetails>(Decoder<T> decoder) {
        public EncodedPatternItem<T> build(Item.Properties properties) {
            return new EncodedPatternItem<>(properties, decoder);
        }
    }

    public static <T extends IPatternDetails> Builder<T> encodedPatternItemBuilder(Decoder<T> decoder) {
        return new Builder<>(decoder);
    }

    /** The pattern of an encoded pattern stack; null for other items or when its decoder throws. */
    public static @Nullable IPatternDetails decodePattern(ItemStack stack, Level level) {
        return stack.getItem() instanceof EncodedPatternItem<?> item ? item.decode(stack, level) : null;
    }
}
