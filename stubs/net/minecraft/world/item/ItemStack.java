// Stand-in for Minecraft's ItemStack: an item, a count and data components, with the persistent codec.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** {"id", "count", "components": {typeId: encoded}}; components without a persistent codec are skipped. */
    public static final MapCodec<ItemStack> MAP_CODEC = new MapCodec<>() {
        @Override
        public void encode(ItemStack stack, Map<String, Object> into) {
            encodeInto(stack, into);
        }

        @Override
        public ItemStack decode(Map<String, Object> map) {
            return decodeFrom(map);
        }
    };
    /**
     * Both codecs here also write empty stacks, as the air id with count 0, and read air or a
     * count of zero or less back as EMPTY, with no count range check. Minecraft's CODEC refuses
     * air and counts outside 1 to 99, leaving empty stacks to OPTIONAL_CODEC.
     */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public Object encode(ItemStack stack) {
            Map<String, Object> map = new LinkedHashMap<>();
            encodeInto(stack, map);
            return map;
        }

        @Override
        @SuppressWarnings("unchecked")
        public ItemStack decode(Object tree) {
            if (!(tree instanceof Map<?, ?> map)) {
                throw new IllegalArgumentException("Not an item stack: " + tree);
            }
            return decodeFrom((Map<String, Object>) map);
        }
    };

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getMaxStackSize() {
        // Only the item's default counts here. Minecraft reads the stack's max_stack_size
        // component, which a stack can change.
        return getItem().getDefaultMaxStackSize();
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    /** Sets (or with null removes) a component; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public Map<DataComponentType<?>, Object> getComponents() {
        // Only components set on this stack are in this map. Minecraft's map also holds the item's
        // default components.
        return Collections.unmodifiableMap(components);
    }

    public Component getHoverName() {
        // A custom_name component is not looked at here, unlike Minecraft, where it replaces the
        // item's name.
        return getItem().getName(this);
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // Just the name and the item's own lines. Minecraft also adds lines from the stack's
        // components, such as enchantments.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        if (!isEmpty()) {
            getItem().appendHoverText(this, context, lines, flag);
        }
        return lines;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) {
            return false;
        }
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    private static void encodeInto(ItemStack stack, Map<String, Object> into) {
        into.put("id", String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        into.put("count", stack.getCount());
        Map<String, Object> encoded = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Object> entry : stack.components.entrySet()) {
            @SuppressWarnings("unchecked")
            Codec<Object> codec = (Codec<Object>) entry.getKey().codec();
            Identifier typeId = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey());
            if (codec != null && typeId != null) {
                encoded.put(typeId.toString(), codec.encode(entry.getValue()));
            }
        }
        if (!encoded.isEmpty() && !stack.isEmpty()) {
            into.put("components", encoded);
        }
    }

    @SuppressWarnings("unchecked")
    private static ItemStack decodeFrom(Map<String, Object> map) {
        if (!(map.get("id") instanceof String idText)) {
            throw new IllegalArgumentException("Item stack without id: " + map);
        }
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(idText));
        if (item == null) {
            throw new IllegalArgumentException("Unknown item: " + idText);
        }
        int count = map.get("count") instanceof Number n ? n.intValue() : 1;
        if (item == Items.AIR || count <= 0) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, count);
        if (map.get("components") instanceof Map<?, ?> comps) {
            for (Map.Entry<?, ?> entry : comps.entrySet()) {
                DataComponentType<Object> type = (DataComponentType<Object>)
                        BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(String.valueOf(entry.getKey())));
                if (type == null || type.codec() == null) {
                    throw new IllegalArgumentException("Unknown or unsaved component: " + entry.getKey());
                }
                stack.components.put(type, Objects.requireNonNull(type.codec().decode(entry.getValue())));
            }
        }
        return stack;
    }
}
