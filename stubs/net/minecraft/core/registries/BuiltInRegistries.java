// Stand-in for Minecraft's BuiltInRegistries: the game's registries, vanilla entries filled on first read.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jspecify.annotations.Nullable;

/**
 * Only a few registries exist in this stub, and only block, item and fluid get vanilla entries,
 * filled on first read, while the game has many more, filled at startup.
 */
public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();

    // Items' class init registers the vanilla blocks first, then the vanilla items.
    public static final Registry<Block> BLOCK = add(Registries.BLOCK, BuiltInRegistries::bootstrap);
    public static final Registry<Item> ITEM = add(Registries.ITEM, BuiltInRegistries::bootstrap);
    public static final Registry<Fluid> FLUID = add(Registries.FLUID, BuiltInRegistries::bootstrap);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = add(Registries.MENU, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(Registries.RECIPE_TYPE, null);
    public static final Registry<Attribute> ATTRIBUTE = add(Registries.ATTRIBUTE, null);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> add(ResourceKey<Registry<T>> key, @Nullable Runnable bootstrap) {
        Registry<T> registry = new Registry<>(key, bootstrap);
        ALL.put(key, registry);
        return registry;
    }

    /** Registers the vanilla blocks, items and fluids (safe to call more than once). */
    public static void bootstrap() {
        Items.bootstrap();
        Fluids.bootstrap();
    }

    @SuppressWarnings("unchecked")
    public static <T> @Nullable Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.get(key);
    }
}
