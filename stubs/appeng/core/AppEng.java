// Stand-in for AE2's mod class: a small working replacement written for this mod's calls.
package appeng.core;

import appeng.block.SkyStoneTankBlock;
import appeng.block.SkyStoneTankBlockEntity;
import appeng.core.definitions.AEItems;
import appeng.me.Grid;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AppEng {
    public static final String MOD_ID = "ae2";

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);

    public static final DeferredBlock<SkyStoneTankBlock> SKY_STONE_TANK = BLOCKS.registerBlock("sky_stone_tank",
            SkyStoneTankBlock::new, p -> p.strength(2f, 6f).sound(SoundType.GLASS).noOcclusion());
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SkyStoneTankBlockEntity>> SKY_STONE_TANK_BE =
            BLOCK_ENTITIES.register("sky_stone_tank",
                    () -> new BlockEntityType<>(SkyStoneTankBlockEntity::new, Set.of(SKY_STONE_TANK.get())));

    private static final Map<Level, List<Runnable>> FIRST_TICK = new WeakHashMap<>();

    public AppEng(IEventBus modBus) {
        BLOCKS.register(modBus);
        AEItems.DR.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        modBus.addListener(RegisterCapabilitiesEvent.class, e -> e.registerBlockEntity(Capabilities.Fluid.BLOCK,
                SKY_STONE_TANK_BE.get(), (be, side) -> be.getTank()));
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, AppEng::onLevelTick);
    }

    /** Queues a callback for the next server tick of the level. */
    public static void queueFirstTick(Level level, Runnable callback) {
        FIRST_TICK.computeIfAbsent(Objects.requireNonNull(level, "level"), l -> new ArrayList<>()).add(callback);
    }

    /** Runs the first-tick callbacks queued for the level, then ticks its grids. */
    private static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        List<Runnable> queued = FIRST_TICK.remove(level);
        if (queued != null) queued.forEach(Runnable::run);
        for (Grid grid : List.copyOf(Grid.ALL)) {
            if (grid.getLevel() == level && Grid.ALL.contains(grid)) grid.tick(level.getGameTime());
        }
    }
}
