/*
 * Declares every registration under the zenmelor namespace. It holds six deferred registers, for
 * blocks, items, block entity types, menus, data components and creative tabs, and a holder for
 * each entry. register attaches the deferred registers to the mod event bus and adds the
 * capability listener. Entries refer to one another only through suppliers or get() calls inside
 * factories, and these run during registry events. Because of that, static fields can mention
 * holders declared further down.
 */
package com.zenmelor.registry;

import appeng.api.AECapabilities;
import appeng.api.crafting.PatternDetailsHelper;

import com.zenmelor.block.EncoderBlock;
import com.zenmelor.block.ProviderBlock;
import com.zenmelor.blockentity.EncoderBlockEntity;
import com.zenmelor.blockentity.GemProviderBlockEntity;
import com.zenmelor.blockentity.InfusionProviderBlockEntity;
import com.zenmelor.item.InfoBlockItem;
import com.zenmelor.menu.EncoderMenu;
import com.zenmelor.menu.GemProviderMenu;
import com.zenmelor.menu.ProviderMenu;
import com.zenmelor.pattern.GemCrushEncoding;
import com.zenmelor.pattern.GemCrushPattern;
import com.zenmelor.pattern.GemUpgradeEncoding;
import com.zenmelor.pattern.GemUpgradePattern;
import com.zenmelor.pattern.InfusionEncoding;
import com.zenmelor.pattern.InfusionPattern;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All registrations for the zenmelor namespace. Holders resolve only after their registry
 * event, so get() is valid inside suppliers and later events, not during class initialization.
 */
public final class ModRegistry {
    /**
     * Each register repeats the namespace literal, so all ids stay in one namespace only while
     * these strings agree.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("zenmelor");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("zenmelor");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "zenmelor");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "zenmelor");
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "zenmelor");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "zenmelor");

    /**
     * Each encoding is saved with its codec and sent to clients with its stream codec;
     * InfusionPattern reads the INFUSION component from pattern item keys.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GemUpgradeEncoding>> GEM_UPGRADE =
            COMPONENTS.registerComponentType("gem_upgrade", builder -> builder
                    .persistent(GemUpgradeEncoding.CODEC)
                    .networkSynchronized(GemUpgradeEncoding.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<GemCrushEncoding>> GEM_CRUSH =
            COMPONENTS.registerComponentType("gem_crush", builder -> builder
                    .persistent(GemCrushEncoding.CODEC)
                    .networkSynchronized(GemCrushEncoding.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<InfusionEncoding>> INFUSION =
            COMPONENTS.registerComponentType("infusion", builder -> builder
                    .persistent(InfusionEncoding.CODEC)
                    .networkSynchronized(InfusionEncoding.STREAM_CODEC));

    /**
     * strength sets hardness 2.2 and blast resistance 11; the same values and metal sound are used
     * for all three blocks.
     */
    public static final DeferredBlock<EncoderBlock> PATTERN_ENCODER =
            BLOCKS.registerBlock("pattern_encoder", EncoderBlock::new, properties -> properties
                    .mapColor(MapColor.COLOR_PURPLE).strength(2.2f, 11f).sound(SoundType.METAL));

    // Block entity types are declared further down, so they are reached through the class name
    public static final DeferredBlock<ProviderBlock> GEM_PROVIDER =
            BLOCKS.registerBlock("gem_pattern_provider",
                    props -> new ProviderBlock(props, () -> ModRegistry.GEM_PROVIDER_BE.get()),
                    properties -> properties.mapColor(MapColor.COLOR_CYAN).strength(2.2f, 11f).sound(SoundType.METAL));
    /**
     * The block receives a supplier, not the type, so the block entity type is looked up only when
     * the block asks for it.
     */
    public static final DeferredBlock<ProviderBlock> INFUSION_PROVIDER =
            BLOCKS.registerBlock("infusion_pattern_provider",
                    props -> new ProviderBlock(props, () -> ModRegistry.INFUSION_PROVIDER_BE.get()),
                    properties -> properties.mapColor(MapColor.COLOR_RED).strength(2.2f, 11f).sound(SoundType.METAL));

    /**
     * registerSimpleBlockItem names the item after the block's id.
     */
    public static final DeferredItem<BlockItem> PATTERN_ENCODER_ITEM = ITEMS.registerSimpleBlockItem(PATTERN_ENCODER);
    /**
     * GEM_PROVIDER.get() runs inside the item factory during item registration, after blocks are
     * registered, so the holder is already bound.
     */
    public static final DeferredItem<BlockItem> GEM_PROVIDER_ITEM =
            ITEMS.registerItem("gem_pattern_provider", p -> new InfoBlockItem(
                    GEM_PROVIDER.get(), p.useBlockDescriptionPrefix(),
                    "tooltip.zenmelor.gem_provider.info"));
    public static final DeferredItem<BlockItem> INFUSION_PROVIDER_ITEM =
            ITEMS.registerSimpleBlockItem(INFUSION_PROVIDER);

    /**
     * The pattern builder stores the constructor reference and calls it to decode an encoded item;
     * InfusionPattern throws when the component is absent.
     */
    public static final DeferredItem<Item> GEM_UPGRADE_PATTERN = ITEMS.registerItem("gem_upgrade_pattern",
            properties -> PatternDetailsHelper.encodedPatternItemBuilder(GemUpgradePattern::new).build(properties));
    public static final DeferredItem<Item> GEM_CRUSH_PATTERN = ITEMS.registerItem("gem_crush_pattern",
            properties -> PatternDetailsHelper.encodedPatternItemBuilder(GemCrushPattern::new).build(properties));
    public static final DeferredItem<Item> INFUSION_PATTERN = ITEMS.registerItem("infusion_pattern",
            properties -> PatternDetailsHelper.encodedPatternItemBuilder(InfusionPattern::new).build(properties));

    /**
     * Each block entity type lists the one block that may host it, resolved when block entity
     * types are registered.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EncoderBlockEntity>> PATTERN_ENCODER_BE =
            BLOCK_ENTITIES.register("pattern_encoder",
                    () -> new BlockEntityType<>(EncoderBlockEntity::new, Set.of(PATTERN_ENCODER.get())));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GemProviderBlockEntity>> GEM_PROVIDER_BE =
            BLOCK_ENTITIES.register("gem_pattern_provider",
                    () -> new BlockEntityType<>(GemProviderBlockEntity::new, Set.of(GEM_PROVIDER.get())));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InfusionProviderBlockEntity>> INFUSION_PROVIDER_BE =
            BLOCK_ENTITIES.register("infusion_pattern_provider",
                    () -> new BlockEntityType<>(InfusionProviderBlockEntity::new, Set.of(INFUSION_PROVIDER.get())));

    /**
     * IMenuTypeExtension.create lets the client-side factory read extra data sent with the open
     * request, which fromNetwork receives.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<EncoderMenu>> ENCODER_MENU =
            MENUS.register("pattern_encoder", () -> IMenuTypeExtension.create(EncoderMenu::fromNetwork));
    public static final DeferredHolder<MenuType<?>, MenuType<ProviderMenu>> PROVIDER_MENU =
            MENUS.register("pattern_provider", () -> IMenuTypeExtension.create(ProviderMenu::fromNetwork));
    public static final DeferredHolder<MenuType<?>, MenuType<GemProviderMenu>> GEM_PROVIDER_MENU =
            MENUS.register("gem_pattern_provider", () -> IMenuTypeExtension.create(GemProviderMenu::fromNetwork));

    /**
     * The tab icon is the encoder item, and the tab lists only the three block items.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.zenmelor"))
                    .icon(() -> new ItemStack(PATTERN_ENCODER_ITEM.get()))
                    .displayItems((parameters, output) -> {
                        output.accept(PATTERN_ENCODER_ITEM.get());
                        output.accept(GEM_PROVIDER_ITEM.get());
                        output.accept(INFUSION_PROVIDER_ITEM.get());
                    })
                    .build());

    private ModRegistry() {
    }

    /**
     * Must run on the mod bus before registry events fire; each deferred register then adds its
     * entries during its own event.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        MENUS.register(modBus);
        COMPONENTS.register(modBus);
        TABS.register(modBus);
        // The capability listener calls get() on the holders, which is valid because the
        // capability event comes after registration.
        modBus.addListener(ModRegistry::registerCapabilities);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The lambda returns the block entity itself, so each provider entity type must implement
        // the grid node host interface.
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, GEM_PROVIDER_BE.get(),
                (blockEntity, context) -> blockEntity);
        // The infusion provider gets two capabilities: the grid node host here and the fluid
        // handler below, which ignores the side.
        event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, INFUSION_PROVIDER_BE.get(),
                (blockEntity, context) -> blockEntity);
        /* The XP sink is exposed as a fluid handler on every side. */
        event.registerBlockEntity(Capabilities.Fluid.BLOCK, INFUSION_PROVIDER_BE.get(),
                (blockEntity, side) -> blockEntity.getXpSink());
    }
}
