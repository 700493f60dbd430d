// The start: does the NeoForge launcher's part for running the mod outside the game.
package net.neoforged.fml.startup;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.zenmelor.ZenmeLor;
import com.zenmelor.client.ZenmeLorClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Starts a world outside the game. The first boot builds the mod objects and posts their
 * registration events; every boot then loads server configs from the world folder and wires a
 * server level, a player and a client into a Session. Unlike FML, it builds a fixed list of mods
 * instead of discovering them, and only the ZenmeLor container records configs.
 */
public final class HostLauncher {
    /** NeoForge's experience fluid, registered by the host as {@code neoforge:experience}. */
    public static final Identifier EXPERIENCE_FLUID = Identifier.fromNamespaceAndPath("neoforge", "experience");

    private static final List<ModContainer> CONTAINERS = new ArrayList<>();
    private static boolean modsLoaded;

    private HostLauncher() {
    }

    /** A started world: the server side, its player, and the client. */
    public record Session(ServerLevel level, ServerPlayer player, Minecraft client, IntegratedServer server) {
        /** The player right-clicks the block at {@code pos} with an empty hand. */
        public InteractionResult rightClick(BlockPos pos) {
            Vec3 hit = new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5);
            return level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(hit, Direction.UP, pos, false));
        }

        /** Runs {@code n} game ticks: the server level, then the client. */
        public void tick(int n) {
            for (int i = 0; i < n; i++) {
                level.tick();
                client.tick();
            }
        }
    }

    /** Loads the mods on the first call, then starts a fresh world in {@code worldDir}. */
    public static synchronized Session boot(Path worldDir) {
        // Registries are static, so mods are built and registered once per JVM and later boots
        // reuse them.
        if (!modsLoaded) {
            loadMods();
            modsLoaded = true;
        }
        IntegratedServer server = new IntegratedServer(worldDir);
        for (ModContainer container : CONTAINERS) {
            for (ModConfig config : container.getConfigs()) {
                if (config.getType() == ModConfig.Type.SERVER) {
                    config.load(worldDir.resolve("serverconfig"));
                }
            }
        }
        ServerLevel level = new ServerLevel(server);
        ServerPlayer player = new ServerPlayer(level);
        ClientLevel clientLevel = new ClientLevel();
        LocalPlayer localPlayer = new LocalPlayer(clientLevel);
        Minecraft client = Minecraft.start(clientLevel, localPlayer, server, player);
        return new Session(level, player, client, server);
    }

    /** What FML does at startup: construct the mods, then post the registration events in order. */
    private static void loadMods() {
        IEventBus modBus = BusBuilder.builder().build();
        new appeng.core.AppEng(modBus);
        new dev.shadowsoffire.apotheosis.Apotheosis(modBus);
        new dev.shadowsoffire.apothic_enchanting.ApothicEnchanting(modBus);
        ModContainer container = new ModContainer(ZenmeLor.MODID);
        new ZenmeLor(modBus, container);
        new ZenmeLorClient(modBus);
        CONTAINERS.add(container);

        postRegister(modBus, Registries.BLOCK);
        postRegister(modBus, Registries.ITEM);
        postRegister(modBus, Registries.BLOCK_ENTITY_TYPE);
        postRegister(modBus, Registries.MENU);
        postRegister(modBus, Registries.DATA_COMPONENT_TYPE);
        postRegister(modBus, Registries.CREATIVE_MODE_TAB);
        postRegister(modBus, Registries.RECIPE_TYPE);
        postRegister(modBus, Registries.ATTRIBUTE);
        postRegister(modBus, Registries.FLUID);

        BuiltInRegistries.ITEM.bindTag(Tags.Items.ENCHANTING_FUELS, List.of(Items.LAPIS_LAZULI));
        BuiltInRegistries.FLUID.bindTag(Tags.Fluids.EXPERIENCE, List.of(BuiltInRegistries.FLUID.getValue(EXPERIENCE_FLUID)));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterMenuScreensEvent());
    }

    private static <T> void postRegister(IEventBus modBus, ResourceKey<? extends Registry<T>> key) {
        RegisterEvent event = new RegisterEvent(key, BuiltInRegistries.get(key));
        // The experience fluid is added to the fluid event before the event is posted, so the
        // experience-tag binding after the events finds it registered.
        if (key.equals(Registries.FLUID)) {
            event.register(Registries.FLUID, EXPERIENCE_FLUID, Fluid::new);
        }
        modBus.post(event);
    }

    private static <T> void printRegistrations(ResourceKey<? extends Registry<T>> key) {
        BuiltInRegistries.get(key).keySet().stream().filter(id -> id.getNamespace().equals(ZenmeLor.MODID)).sorted()
                .forEach(id -> System.out.println("registered " + key.identifier() + " " + id));
    }

    /** Boots {@code run/world} (or args[0]), prints what the mod registered, then exits. */
    public static void main(String[] args) {
        Path worldDir = Path.of(args.length > 0 ? args[0] : "run/world");
        Session session = boot(worldDir);
        printRegistrations(Registries.BLOCK);
        printRegistrations(Registries.ITEM);
        printRegistrations(Registries.BLOCK_ENTITY_TYPE);
        printRegistrations(Registries.MENU);
        printRegistrations(Registries.DATA_COMPONENT_TYPE);
        printRegistrations(Registries.CREATIVE_MODE_TAB);
        for (Identifier id : BuiltInRegistries.MENU.keySet().stream().sorted().toList()) {
            if (id.getNamespace().equals(ZenmeLor.MODID)) {
                MenuType<?> type = BuiltInRegistries.MENU.getValue(id);
                var screen = MenuScreens.getConstructor(type);
                System.out.println("screen for menu " + id + ": " + (screen != null ? "registered" : "missing"));
            }
        }
        for (ModContainer container : CONTAINERS) {
            for (ModConfig config : container.getConfigs()) {
                System.out.println("config " + config.getType() + ": " + config.getFullPath());
            }
        }
        if (Boolean.getBoolean("zenmelor.autoCapture")) {
            for (int i = 0; i < 2000 && session.client().isRunning(); i++) {
                session.tick(1);
            }
        }
        System.exit(0);
    }
}
