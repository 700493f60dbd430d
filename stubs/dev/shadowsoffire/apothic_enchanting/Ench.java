// Stand-in for Apothic Enchanting's Ench registry holder: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apothic_enchanting;

import java.util.List;

import dev.shadowsoffire.apothic_enchanting.table.infusion.InfusionRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers only four entries, whereas the real Apothic Enchanting registers many more blocks and
 * items, such as its shelves.
 */
public final class Ench {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ApothicEnchanting.MODID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ApothicEnchanting.MODID);
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, ApothicEnchanting.MODID);
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, ApothicEnchanting.MODID);

    private Ench() {}

    static void register(IEventBus modBus) {
        // Touch each holder class so its entries are queued before the registers attach to the bus.
        List.of(Blocks.RAVEN_ENCHANTING_TABLE, Items.RAVEN_ENCHANTING_TABLE, Attributes.MAX_ETERNA, RecipeTypes.INFUSION);
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        ATTRIBUTES.register(modBus);
        RECIPE_TYPES.register(modBus);
    }

    public static final class Blocks {
        public static final DeferredBlock<EnchantingTableBlock> RAVEN_ENCHANTING_TABLE =
                BLOCKS.registerBlock("raven_enchanting_table", EnchantingTableBlock::new, p -> p.strength(5F, 1200F));
    }

    public static final class Items {
        public static final DeferredItem<BlockItem> RAVEN_ENCHANTING_TABLE = ITEMS.registerSimpleBlockItem(Blocks.RAVEN_ENCHANTING_TABLE);
    }

    public static final class Attributes {
        public static final DeferredHolder<Attribute, Attribute> MAX_ETERNA = ATTRIBUTES.register("max_eterna",
                () -> new RangedAttribute("attribute.name.apothic_enchanting.max_eterna", 100, 0, 1000));
    }

    public static final class RecipeTypes {
        public static final RecipeType<InfusionRecipe> INFUSION = RecipeType.simple(Identifier.fromNamespaceAndPath(ApothicEnchanting.MODID, "infusion"));

        static {
            RECIPE_TYPES.register("infusion", () -> INFUSION);
        }
    }
}
