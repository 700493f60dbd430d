// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the host use, registered as minecraft:<name>.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * Creates each listed vanilla block once, when the class initialises, and registers it as
 * minecraft:<name>. The colours, strengths and sounds passed in are dropped by this stub's
 * Properties.
 */
public final class Blocks {
    public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().noOcclusion());
    public static final Block STONE = register("stone", stone(MapColor.STONE, 1.5f));
    public static final Block STONE_BRICKS = register("stone_bricks", stone(MapColor.STONE, 1.5f));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", stone(MapColor.STONE, 1.5f));
    public static final Block SMOOTH_STONE_SLAB = register("smooth_stone_slab", stone(MapColor.STONE, 2f));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", stone(MapColor.STONE, 1.5f));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", stone(MapColor.DEEPSLATE, 3.5f));
    public static final Block CHISELED_QUARTZ_BLOCK = register("chiseled_quartz_block", stone(MapColor.QUARTZ, 0.8f));
    public static final Block GLOWSTONE = register("glowstone", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.SAND).strength(0.3f).sound(SoundType.GLASS));
    /**
     * Chest is a plain Block here, unlike Minecraft's ChestBlock with its block entity; the slab
     * and lime glass are likewise plain Blocks.
     */
    public static final Block CHEST = register("chest", wood(2.5f));
    public static final Block BOOKSHELF = register("bookshelf", wood(1.5f));
    public static final Block LIME_STAINED_GLASS = register("lime_stained_glass", Block::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_LIGHT_GREEN).strength(0.3f).sound(SoundType.GLASS).noOcclusion());
    public static final Block ENCHANTING_TABLE = register("enchanting_table", EnchantingTableBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_RED).strength(5f, 1200f));

    private Blocks() {
    }

    /** Forces the vanilla blocks to register. */
    public static void bootstrap() {
    }

    private static BlockBehaviour.Properties stone(MapColor color, float strength) {
        return BlockBehaviour.Properties.of().mapColor(color).strength(strength, 6f).sound(SoundType.STONE);
    }

    private static BlockBehaviour.Properties wood(float strength) {
        return BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(strength).sound(SoundType.WOOD);
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        return register(name, Block::new, properties);
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Block block = factory.apply(properties.setId(ResourceKey.create(Registries.BLOCK, id)));
        BuiltInRegistries.BLOCK.register(id, block);
        return block;
    }
}
