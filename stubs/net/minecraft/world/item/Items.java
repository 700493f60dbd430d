// Stand-in for Minecraft's Items: the vanilla items the mod and the host use, registered as minecraft:<name>.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    static {
        Blocks.bootstrap(); // block items need the blocks
    }

    /**
     * Air is a plain item here, not the block item of Blocks.AIR as in Minecraft. So it is absent
     * from Item.BY_BLOCK, and its description id begins with item. instead of block.
     */
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");
    public static final Item BOOK = register("book");
    public static final Item DIAMOND = register("diamond");
    public static final Item EMERALD = register("emerald");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");

    static {
        for (Block b : List.of(Blocks.ENCHANTING_TABLE, Blocks.BOOKSHELF, Blocks.STONE, Blocks.STONE_BRICKS, Blocks.CHISELED_STONE_BRICKS, Blocks.SMOOTH_STONE_SLAB,
                Blocks.POLISHED_ANDESITE, Blocks.POLISHED_DEEPSLATE, Blocks.CHISELED_QUARTZ_BLOCK, Blocks.GLOWSTONE,
                Blocks.CHEST, Blocks.LIME_STAINED_GLASS)) {
            block(b);
        }
    }

    private Items() {
    }

    /** Forces the vanilla blocks and items to register. */
    public static void bootstrap() {
    }

    private static Item register(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static Item block(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id.getPath(), p -> new BlockItem(block, p), new Item.Properties().useBlockDescriptionPrefix());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item item = factory.apply(properties.setId(Item.key(id)));
        BuiltInRegistries.ITEM.register(id, item);
        return item;
    }
}
