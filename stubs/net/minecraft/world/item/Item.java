// Stand-in for Minecraft's Item: an item kind with a name, tooltip and stack size.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    /** The item of each block, filled by BlockItem. */
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    private final int maxStackSize;
    private final @Nullable ResourceKey<Item> id;
    private final boolean blockDescriptionPrefix;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        // A missing id is accepted here, and the name then comes from the registry key or from
        // unregistered. Minecraft's Item constructor refuses properties without an id.
        this.id = properties.id;
        this.blockDescriptionPrefix = properties.blockDescriptionPrefix;
    }

    @Override
    public Item asItem() {
        return this;
    }

    private @Nullable Identifier id() {
        return id != null ? id.identifier() : BuiltInRegistries.ITEM.getKey(this);
    }

    public String getDescriptionId() {
        Identifier key = id();
        String path = key == null ? "unregistered" : key.getNamespace() + "." + key.getPath().replace('/', '.');
        return (blockDescriptionPrefix ? "block." : "item.") + path;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public String toString() {
        Identifier key = id();
        return key == null ? "unregistered item" : key.toString();
    }

    public static class Properties {
        private int maxStackSize = 64;
        private @Nullable ResourceKey<Item> id;
        private boolean blockDescriptionPrefix;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }
    }

    /** Where a tooltip is shown; the level when there is one. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };

        static TooltipContext of(@Nullable Level level) {
            return level == null ? EMPTY : new TooltipContext() {
            };
        }
    }

    static ResourceKey<Item> key(Identifier id) {
        return ResourceKey.create(Registries.ITEM, id);
    }
}
