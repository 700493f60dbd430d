/*
 * Checks that the mod boots with the expected registrations: entry counts per registry in the
 * mod's namespace, a screen for each of its three menus, the grid node capability on a placed gem
 * provider, and the server config read back from the file after a second boot. A second test
 * checks the creative tab's title, its icon and the order of its three items.
 */
package com.zenmelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zenmelor.registry.ModRegistry;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.startup.HostLauncher;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the mod loads through the start, and its creative tab. */
class ModLoadTest extends ModTest {

    /**
     * Counts registry ids whose namespace is the mod id, leaving out vanilla and other mods'
     * entries; adding or dropping a registration changes the expected counts below.
     */
    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(ZenmeLor.MODID)).count();
    }

    @Test
    void loadsEverythingAndReadsTheServerConfig() throws Exception {
        assertEquals(3, count(BuiltInRegistries.BLOCK));
        assertEquals(6, count(BuiltInRegistries.ITEM));
        assertEquals(3, count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(3, count(BuiltInRegistries.MENU));
        assertEquals(3, count(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(1, count(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertNotNull(MenuScreens.getConstructor(ModRegistry.ENCODER_MENU.get()));
        assertNotNull(MenuScreens.getConstructor(ModRegistry.PROVIDER_MENU.get()));
        assertNotNull(MenuScreens.getConstructor(ModRegistry.GEM_PROVIDER_MENU.get()));
        // The capability is asked for with a null side.
        assertNotNull(level.getCapability(appeng.api.AECapabilities.IN_WORLD_GRID_NODE_HOST,
                placeProvider(), null));

        // The start wrote the defaults; a changed value in the file is what the config then reads.
        var file = world.resolve("serverconfig/zenmelor-server.toml");
        // Before the edit, the default 1000000 is in force.
        assertEquals(1_000_000, ApotheoticConfig.XP_BUFFER_CAPACITY.get());
        Files.writeString(file, Files.readString(file).replace("bufferCapacity = 1000000", "bufferCapacity = 500"));
        // The returned session is not kept; only the config value the new boot loaded is checked.
        HostLauncher.boot(world);
        assertEquals(500, ApotheoticConfig.XP_BUFFER_CAPACITY.get());
    }

    /**
     * Sets a gem provider at (0, 64, 0) and returns that position for the capability lookup.
     */
    private net.minecraft.core.BlockPos placeProvider() {
        var pos = new net.minecraft.core.BlockPos(0, 64, 0);
        place(pos, ModRegistry.GEM_PROVIDER.get());
        return pos;
    }

    @Test
    void creativeTabListsTheThreeBlocks() {
        var tab = ModRegistry.TAB.get();
        assertEquals("ZenmeLor", tab.getDisplayName().getString());
        assertEquals(ModRegistry.PATTERN_ENCODER_ITEM.get(), tab.getIconItem().getItem());
        List<ItemLike> expected = List.of(ModRegistry.PATTERN_ENCODER_ITEM.get(), ModRegistry.GEM_PROVIDER_ITEM.get(),
                ModRegistry.INFUSION_PROVIDER_ITEM.get());
        // Compared as a list, so the order of the display items matters, not just which items they
        // are.
        assertEquals(expected, tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }
}
