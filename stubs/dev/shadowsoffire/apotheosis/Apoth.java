// Stand-in for Apotheosis' Apoth registry holder: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apotheosis;

import java.util.List;
import java.util.Set;

import dev.shadowsoffire.apotheosis.socket.gem.GemItem;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.GemCuttingRecipe;
import dev.shadowsoffire.apotheosis.socket.gem.storage.GemCaseBlock;
import dev.shadowsoffire.apotheosis.socket.gem.storage.GemCaseTile;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Only the gem case, the gem items, two gem components and the gem cutting recipe type are
 * registered here, whereas the real Apotheosis registers much more content.
 */
public final class Apoth {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(Apotheosis.MODID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Apotheosis.MODID);
    private static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Apotheosis.MODID);
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, Apotheosis.MODID);
    private static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, Apotheosis.MODID);

    private Apoth() {}

    static void register(IEventBus modBus) {
        // Touch each holder class so its entries are queued before the registers attach to the bus.
        List.of(Blocks.GEM_CASE, Items.GEM, Tiles.GEM_CASE, Components.GEM, RecipeTypes.GEM_CUTTING);
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        TILES.register(modBus);
        COMPONENTS.register(modBus);
        RECIPE_TYPES.register(modBus);
    }

    public static final class Blocks {
        public static final DeferredBlock<GemCaseBlock> GEM_CASE = BLOCKS.registerBlock("gem_case", GemCaseBlock::new, p -> p.strength(2.5F, 6F));
    }

    public static final class Items {
        public static final DeferredItem<GemItem> GEM = ITEMS.registerItem("gem", GemItem::new);
        public static final DeferredItem<Item> GEM_DUST = ITEMS.registerItem("gem_dust", Item::new);
        public static final DeferredItem<BlockItem> GEM_CASE = ITEMS.registerSimpleBlockItem(Blocks.GEM_CASE);
    }

    public static final class Tiles {
        public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GemCaseTile>> GEM_CASE =
                TILES.register("gem_case", () -> new BlockEntityType<>(GemCaseTile::new, Set.of(Blocks.GEM_CASE.get())));
    }

    public static final class Components {
        public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> GEM =
                COMPONENTS.registerComponentType("gem", b -> b.persistent(Identifier.CODEC));
        public static final DeferredHolder<DataComponentType<?>, DataComponentType<Purity>> PURITY =
                COMPONENTS.registerComponentType("purity", b -> b.persistent(Purity.CODEC));
    }

    public static final class RecipeTypes {
        public static final RecipeType<GemCuttingRecipe> GEM_CUTTING = RecipeType.simple(Identifier.fromNamespaceAndPath(Apotheosis.MODID, "gem_cutting"));

        static {
            RECIPE_TYPES.register("gem_cutting", () -> GEM_CUTTING);
        }
    }
}
