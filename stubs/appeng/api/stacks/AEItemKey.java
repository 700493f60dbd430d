// Stand-in for AE2's AEItemKey: a small working replacement written for this mod's calls.
package appeng.api.stacks;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public final class AEItemKey extends AEKey {
    /** Saved as a one-item ItemStack. */
    public static final Codec<AEItemKey> CODEC = ItemStack.CODEC.xmap(s -> {
        AEItemKey key = of(s);
        if (key == null) throw new IllegalArgumentException("Empty item key");
        return key;
    }, AEItemKey::toStack);

    private final ItemStack template;
    private final Map<DataComponentType<?>, Object> components;
    private final int hash;

    private AEItemKey(ItemStack stack) {
        this.template = stack.copyWithCount(1);
        this.components = new HashMap<>(template.getComponents());
        this.hash = template.getItem().hashCode() * 31 + components.hashCode();
    }

    public static @Nullable AEItemKey of(ItemStack stack) {
        return stack == null || stack.isEmpty() ? null : new AEItemKey(stack);
    }

    public static @Nullable AEItemKey of(ItemLike item) { return of(new ItemStack(item)); }
    public Item getItem() { return template.getItem(); }
    public <T> @Nullable T get(DataComponentType<T> type) { return template.get(type); }

    public boolean matches(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.getItem() == getItem()
                && components.equals(new HashMap<>(stack.getComponents()));
    }

    public ItemStack toStack() { return toStack(1); }
    public ItemStack toStack(int count) { return template.copyWithCount(count); }
    @Override public Component getDisplayName() { return template.getHoverName(); }

    @Override
    public void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos) {
        int max = Math.max(1, template.getMaxStackSize());
        for (long left = amount; left > 0; left -= max) { drops.add(toStack((int) Math.min(left, max))); }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEItemKey k && k.hash == hash && k.getItem() == getItem() && k.components.equals(components);
    }

    @Override public int hashCode() { return hash; }
    @Override public String toString() { return "AEItemKey" + components + "[" + getItem() + "]"; }
}
