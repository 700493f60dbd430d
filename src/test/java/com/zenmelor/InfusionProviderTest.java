/*
 * Drives the infusion pattern provider end to end in a booted world. provider() installs a recipe,
 * the block, an optional table to its east and a pattern, and push() then hands the provider one
 * diamond and three lapis as the pattern's inputs. fill(), networkXp() and tank() put experience
 * fluid in the provider's own buffer, on the ME network and in a neighbouring sky stone tank, and
 * the tests check which of these a push drains. Every xp figure converts at 20 mB per point, so
 * the 69-point recipe costs 1380 mB. reboot() edits the server config on disk and boots the same
 * world again.
 */
package com.zenmelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.block.SkyStoneTankBlockEntity;
import appeng.core.AppEng;

import com.zenmelor.blockentity.InfusionProviderBlockEntity;
import com.zenmelor.blockentity.ProviderProblem;
import com.zenmelor.client.ProviderScreen;
import com.zenmelor.menu.ProviderMenu;
import com.zenmelor.pattern.InfusionEncoding;
import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apothic_enchanting.Ench;
import dev.shadowsoffire.apothic_enchanting.table.EnchantingStatRegistry.Stats;
import dev.shadowsoffire.apothic_enchanting.table.infusion.InfusionRecipe;

import java.nio.file.Files;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.startup.HostLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;
import org.junit.jupiter.api.Test;

/** Jobs 12-15 (infusion provider menu, crafting, xp buttons, xp sink) and the xp spending rules. */
class InfusionProviderTest extends ModTest {
    /**
     * P holds the provider; T is the block just east of it, the same spot provider() uses for the
     * table, so tests can swap or remove the table there.
     */
    static final BlockPos P = new BlockPos(0, 64, 0), T = P.offset(1, 0, 0);
    static final AEItemKey EMERALD = AEItemKey.of(Items.EMERALD);

    /**
     * Experience fluid as a transfer resource, looked up by the launcher's fluid id; every buffer,
     * tank and network amount in this class is of this fluid.
     */
    static FluidResource xp() {
        return FluidResource.of(BuiltInRegistries.FLUID.getValue(HostLauncher.EXPERIENCE_FLUID));
    }
    /** Recipe diamond -> 4 emeralds at eterna 10..15: level 10, 69 xp points (1380 mB). */
    static final int COST_MB = 69 * 20;

    /** An online provider at {@code pos} holding a diamond infusion pattern encoded at eterna 12, table east of it. */
    static InfusionProviderBlockEntity provider(ModTest t, BlockPos pos, @Nullable Block table) {
        // The id test:inf matches the recipe id in the encoding below; the first Stats sets eterna
        // 10 and the second eterna 15, the range a table's eterna is checked against.
        t.addRecipe("inf", new InfusionRecipe(Ingredient.of(Items.DIAMOND), new ItemStack(Items.EMERALD, 4),
                new Stats(10, 0, 0), new Stats(15, -1, -1)));
        InfusionProviderBlockEntity be = t.place(pos, ModRegistry.INFUSION_PROVIDER.get());
        // With a null table only the provider is placed, so a test can add its own table at T or
        // leave the provider without one.
        if (table != null) t.place(pos.offset(1, 0, 0), table);
        ItemStack pattern = new ItemStack(ModRegistry.INFUSION_PATTERN.get());
        // The three numbers after the recipe id are eterna 12, quanta 0 and arcana 0; the last,
        // 69, is the point cost every spending check below is traced against.
        pattern.set(ModRegistry.INFUSION.get(), new InfusionEncoding(AEItemKey.of(Items.DIAMOND), EMERALD, 4,
                Identifier.fromNamespaceAndPath("test", "inf"), 12, 0, 0, 69));
        // The pattern goes straight into slot 0, and the tick after it brings the provider online
        // so push() finds it through getAvailablePatterns().
        be.getPatternInventory().setItemDirect(0, pattern);
        t.session.tick(1);
        return be;
    }

    /**
     * Pushes the first available pattern with one diamond and three lapis as its two input groups;
     * on false the reason is read back through getLastProblem().
     */
    static boolean push(InfusionProviderBlockEntity be) {
        KeyCounter item = new KeyCounter(), lapis = new KeyCounter();
        item.add(AEItemKey.of(Items.DIAMOND), 1);
        lapis.add(AEItemKey.of(Items.LAPIS_LAZULI), 3);
        return be.pushPattern(be.getAvailablePatterns().getFirst(), new KeyCounter[] {item, lapis});
    }

    /** Fills the buffer through the block's fluid capability, as a neighbour does. */
    static int fill(ModTest t, BlockPos pos, FluidResource fluid, int mb, boolean commit) {
        // Queried on the top face as a neighbour above would reach it; callers pass the provider's
        // position so its xp sink takes the fluid.
        var sink = t.level.getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
        try (var tx = Transaction.openRoot()) {
            int n = sink.insert(0, fluid, mb, tx);
            // Left uncommitted, the root transaction is rolled back when it closes, so the
            // returned amount is only what would have been accepted.
            if (commit) tx.commit();
            return n;
        }
    }

    static IGrid grid(InfusionProviderBlockEntity be) {
        return be.getMainNode().getGrid();
    }

    /**
     * Reads a key's amount in network storage; used for emeralds delivered and for experience
     * fluid still on the network.
     */
    static long stored(InfusionProviderBlockEntity be, AEKey key) {
        return grid(be).getStorageService().getInventory().getAvailableStacks().get(key);
    }

    /**
     * Places a sky stone tank and commits mb of experience fluid into it, a source the provider
     * counts as nearby xp; 400 mB there is 20 points.
     */
    private SkyStoneTankBlockEntity tank(BlockPos pos, int mb) {
        SkyStoneTankBlockEntity tank = place(pos, AppEng.SKY_STONE_TANK.get());
        try (var tx = Transaction.openRoot()) {
            tank.getTank().insert(0, xp(), mb, tx);
            tx.commit();
        }
        return tank;
    }

    private void networkXp(InfusionProviderBlockEntity be, long mb) {
        // MODULATE stores the fluid for real rather than simulating; 200 mB on the network is 10
        // points.
        grid(be).getStorageService().getInventory().insert(AEFluidKey.of(xp()), mb, Actionable.MODULATE, null);
    }

    /** Edits the world's server config (pairs of old, new text) and starts the world again. */
    private void reboot(String... edits) throws Exception {
        var file = world.resolve("serverconfig/zenmelor-server.toml");
        String text = Files.readString(file);
        for (int i = 0; i < edits.length; i += 2) {
            // Each old text must be present, or the replace would change nothing and the test
            // would silently run on defaults; the failure message names the missing text.
            assertTrue(text.contains(edits[i]), edits[i]);
            text = text.replace(edits[i], edits[i + 1]);
        }
        Files.writeString(file, text);
        // The new boot replaces the session, so each field derived from it is reassigned here for
        // the rest of the test.
        session = HostLauncher.boot(world);
        level = session.level();
        player = session.player();
        client = session.client();
    }

    @Test
    void providerScreenShowsTheProviderState() {
        place(P, ModRegistry.INFUSION_PROVIDER.get());
        session.rightClick(P);
        var menu = assertInstanceOf(ProviderMenu.class, client.player.containerMenu);
        assertInstanceOf(ProviderScreen.class, client.screen);
        assertEquals(9, menu.getPatternSlots());
        // Opened on a bare provider before any tick: the menu and screen types and the nine
        // pattern slots are already fixed, but the provider is not online yet.
        assertFalse(menu.isOnline()); // not before the first tick

        var be = provider(this, P, Ench.Blocks.RAVEN_ENCHANTING_TABLE.get());
        // The buffer's 400 mB is 20 points, the network's 200 mB 10 and the tank's 400 mB 20, so
        // nearbyXp reports 10 + 20 = 30 while storedXp counts only the buffer's 20.
        fill(this, P, xp(), 400, true);
        networkXp(be, 200);
        tank(P.offset(-1, 0, 0), 400);
        assertFalse(push(be)); // 20 + 10 + 20 points < 69
        session.rightClick(P);
        menu = (ProviderMenu) client.player.containerMenu;
        // Twenty ticks pass before the menu's client copy of the provider state is read.
        session.tick(20);
        assertTrue(menu.isOnline());
        assertEquals(InfusionProviderBlockEntity.FLAG_TABLE | InfusionProviderBlockEntity.FLAG_RAVEN, menu.machineFlags());
        assertEquals(1, menu.patternCount());
        assertTrue(menu.getSlot(0).getItem().is(ModRegistry.INFUSION_PATTERN.get()));
        assertEquals(20, menu.storedXp());
        assertEquals(30, menu.nearbyXp());
        assertEquals(ProviderProblem.NOT_ENOUGH_XP, menu.problem());
        // 176 by 196 is the panel area swept for drawn text, hover tooltips included.
        var text = drawnText(176, 196);
        assertTrue(text.containsAll(List.of("Online", "Raven table", "Stored: 20 xp", "Not enough xp")), text::toString);
        assertNoRawKeys(text);

        // A plain table at T drops the raven flag but keeps the table flag; removing it clears
        // both, each change read after another 20 ticks.
        place(T, Blocks.ENCHANTING_TABLE);
        session.tick(20);
        assertEquals(InfusionProviderBlockEntity.FLAG_TABLE, menu.machineFlags());
        level.removeBlock(T, false);
        session.tick(20);
        assertEquals(0, menu.machineFlags());
    }

    @Test
    void infusionUsesTheTableStatsAndSpendsXp() {
        var be = provider(this, P, Ench.Blocks.RAVEN_ENCHANTING_TABLE.get());
        // 250 points in the buffer; one push takes 69, so 250 - 69 = 181 remain.
        fill(this, P, xp(), 250 * 20, true);
        assertTrue(push(be)); // raven table: the pattern's eterna 12 is used
        assertEquals(181, be.getStoredXp());
        assertEquals(0, stored(be, EMERALD));
        // The emeralds show up in network storage a few ticks after the push, not during it.
        session.tick(3);
        assertEquals(4, stored(be, EMERALD));

        // A plain table with no shelves has eterna 0, outside the recipe's 10 to 15, so the push
        // is refused as a stats mismatch.
        place(T, Blocks.ENCHANTING_TABLE); // no shelves: eterna 0
        assertFalse(push(be));
        assertEquals(ProviderProblem.STATS_MISMATCH, be.getLastProblem());
        // Five shelves two blocks south and five two blocks north of the table, dx from -2 to 2,
        // make ten.
        for (int dx = -2; dx <= 2; dx++) {
            place(T.offset(dx, 0, 2), Blocks.BOOKSHELF);
            place(T.offset(dx, 0, -2), Blocks.BOOKSHELF);
        }
        assertTrue(push(be)); // ten bookshelves: eterna 10
        assertEquals(ProviderProblem.NONE, be.getLastProblem());
        // Two more pushes: 181 - 69 = 112, then 112 - 69 = 43; three crafts of 4 give 12 emeralds.
        assertTrue(push(be));
        session.tick(3);
        assertEquals(12, stored(be, EMERALD));
        assertFalse(push(be)); // 43 points left
        assertEquals(ProviderProblem.NOT_ENOUGH_XP, be.getLastProblem());
        assertEquals(43, be.getStoredXp());
        // With the table gone the problem is NO_TABLE, even though 43 points would also fall
        // short.
        level.removeBlock(T, false);
        assertFalse(push(be));
        assertEquals(ProviderProblem.NO_TABLE, be.getLastProblem());
    }

    @Test
    void configDecidesTheXpCost() throws Exception {
        // With the xp requirement off, the push succeeds on an empty buffer.
        reboot("requiresExperience = true", "requiresExperience = false");
        assertTrue(push(provider(this, P, Ench.Blocks.RAVEN_ENCHANTING_TABLE.get())));

        reboot("requiresExperience = false", "requiresExperience = true",
                "experienceMultiplier = 1.0", "experienceMultiplier = 2.0");
        var be = provider(this, P, Ench.Blocks.RAVEN_ENCHANTING_TABLE.get());
        fill(this, P, xp(), 150 * 20, true);
        assertTrue(push(be));
        assertEquals(150 - 138, be.getStoredXp());
    }

    @Test
    void xpButtonsMoveXpWithinTheBufferCapacity() throws Exception {
        // A capacity of 100 limits the deposit-all button below.
        reboot("bufferCapacity = 1000000", "bufferCapacity = 100");
        InfusionProviderBlockEntity be = place(P, ModRegistry.INFUSION_PROVIDER.get());
        // Vanilla needs 7 + 9 + 11 + 13 + 15 = 55 points to reach level 5, so 63 points is level 5
        // with 8 points of progress.
        player.giveExperiencePoints(55 + 8); // level 5 and 8 points
        session.rightClick(P);
        int id = client.player.containerMenu.containerId;
        client.gameMode.handleInventoryButtonClick(id, 0); // the 8 points of progress
        assertEquals(8, be.getStoredXp());
        assertEquals(5, player.experienceLevel);
        client.gameMode.handleInventoryButtonClick(id, 0); // one level: 15 points
        assertEquals(23, be.getStoredXp(), "deposit one level at level 5 must take the 15 points of one level");
        assertEquals(4, player.experienceLevel);

        player.giveExperiencePoints(200);
        int before = player.totalExperience;
        // After 200 more points only what fits moves: 100 - 23 = 77 points leave the player.
        client.gameMode.handleInventoryButtonClick(id, 1); // all, up to the capacity of 100
        assertEquals(100, be.getStoredXp());
        assertEquals(before - 77, player.totalExperience);
        // Button 2 hands back all 100 buffered points, so the player ends 100 - 77 = 23 above the
        // earlier total.
        client.gameMode.handleInventoryButtonClick(id, 2);
        assertEquals(0, be.getStoredXp());
        assertEquals(before + 23, player.totalExperience);
        // After a tick, the client menu's copy of the stored xp reads 0 as well.
        session.tick(1);
        assertEquals(0, ((ProviderMenu) client.player.containerMenu).storedXp());
    }

    @Test
    void xpSinkTakesOnlyXpFluidAndGivesNothingBack() {
        InfusionProviderBlockEntity be = place(P, ModRegistry.INFUSION_PROVIDER.get());
        // 1000 mB is 50 points, and the whole amount is accepted.
        assertEquals(1000, fill(this, P, xp(), 1000, true));
        assertEquals(50, be.getStoredXp());
        assertEquals(0, fill(this, P, FluidResource.of(Fluids.WATER), 1000, true));
        assertEquals(400, fill(this, P, xp(), 400, false)); // aborted
        assertEquals(50, be.getStoredXp());
        var sink = level.getCapability(Capabilities.Fluid.BLOCK, P, Direction.UP);
        try (var tx = Transaction.openRoot()) {
            // Extraction yields nothing, and the sink reports its slot as empty even while 50
            // points sit in the buffer.
            assertEquals(0, sink.extract(0, xp(), 1000, tx));
            tx.commit();
        }
        assertEquals(0, sink.getAmountAsLong(0));
        assertEquals(50, be.getStoredXp());
    }

    @Test
    void xpIsSpentFromNetworkAndBufferThenTanks() {
        var be = provider(this, P, Ench.Blocks.RAVEN_ENCHANTING_TABLE.get());
        // The tank holds 50 points, the buffer's 600 mB 30 and the network's 400 mB 20: 100 points
        // in all, above the 69 needed.
        var tank = tank(P.offset(-1, 0, 0), 1000);
        fill(this, P, xp(), 600, true);
        networkXp(be, 400);
        assertTrue(push(be)); // 600 buffer + 400 network + 380 from the tank
        assertEquals(0, be.getStoredXp());
        assertEquals(0, stored(be, AEFluidKey.of(xp())));
        // 1380 - 600 - 400 = 380 mB comes out of the tank, leaving 620.
        assertEquals(620, tank.getTank().getAmountAsLong(0));

        // Short of xp: nothing is taken from anywhere.
        fill(this, P, xp(), 200, true);
        // The buffer's 10 points, the network's 5 and the tank's 620 mB, 31 points, make 46, under
        // 69, so every source keeps its amount.
        networkXp(be, 100);
        assertFalse(push(be));
        assertEquals(ProviderProblem.NOT_ENOUGH_XP, be.getLastProblem());
        assertEquals(10, be.getStoredXp());
        assertEquals(100, stored(be, AEFluidKey.of(xp())));
        assertEquals(620, tank.getTank().getAmountAsLong(0));

        // Buffer and network cover it: network xp moves into the buffer first, the tank is left alone.
        fill(this, P, xp(), COST_MB, true);
        // The buffer now holds 10 + 69 = 79 points; the network's 5 join it for 84, and 84 - 69 =
        // 15 remain while the tank stays at 620.
        assertTrue(push(be));
        assertEquals(0, stored(be, AEFluidKey.of(xp())));
        assertEquals(15, be.getStoredXp());
        assertEquals(620, tank.getTank().getAmountAsLong(0));
    }
}
