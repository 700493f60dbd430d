/*
 * Checks the infusion provider's output buffer on a test ME grid. A push spends xp at once, but
 * its four emeralds reach network storage only on later ticks while the node is powered. Each test
 * starts from a provider beside a raven enchanting table with fluid for 100 pushes, then cuts
 * power or shrinks storage capacity through the grid's host helpers.
 */
package com.zenmelor;

import static com.zenmelor.InfusionProviderTest.EMERALD;
import static com.zenmelor.InfusionProviderTest.P;
import static com.zenmelor.InfusionProviderTest.push;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.networking.IGrid;

import com.zenmelor.blockentity.InfusionProviderBlockEntity;

import dev.shadowsoffire.apothic_enchanting.Ench;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 16 (output buffer and network) and the buffer rules: partial insert, busy limit. */
class ProviderBufferTest extends ModTest {
    private InfusionProviderBlockEntity be;
    private IGrid grid;

    @BeforeEach
    void provider() {
        be = InfusionProviderTest.provider(this, P, Ench.Blocks.RAVEN_ENCHANTING_TABLE.get());
        InfusionProviderTest.fill(this, P, InfusionProviderTest.xp(), 100 * InfusionProviderTest.COST_MB, true);
        grid = be.getMainNode().getGrid();
    }

    private long emeralds() {
        return grid.getStorageService().getInventory().getAvailableStacks().get(EMERALD);
    }

    @Test
    void outputsAreBufferedThenFlushedOnceTheNodeIsOnline() {
        assertTrue(push(be));
        // The push only queues its outputs; nothing is in storage until the provider ticks.
        assertEquals(0, emeralds());
        grid.getEnergyService().setPowered(false);
        // While unpowered, five ticks move nothing and the buffer keeps all four.
        session.tick(5);
        assertEquals(0, emeralds());
        assertFalse(push(be)); // offline
        grid.getEnergyService().setPowered(true);
        session.tick(2);
        assertEquals(4, emeralds());
    }

    @Test
    void partialInsertKeepsTheRestForLater() {
        // There is room for three of the four emeralds, so the fourth stays buffered until
        // capacity is raised.
        grid.getStorageService().setCapacity(3);
        assertTrue(push(be));
        session.tick(25);
        assertEquals(3, emeralds());
        grid.getStorageService().setCapacity(100);
        session.tick(25);
        assertEquals(4, emeralds());
    }

    @Test
    void busyWhileSixtyFourOutputsWait() {
        // With no room at all every output waits, so 64 pushes fill the buffer.
        grid.getStorageService().setCapacity(0);
        for (int i = 0; i < 64; i++) {
            assertTrue(push(be), "push " + i);
        }
        assertTrue(be.isBusy());
        assertFalse(push(be)); // refused: no xp spent
        // The fill was 100 * 69 xp and 64 pushes spent 69 each, leaving 2484, so the refused push
        // took nothing.
        assertEquals(100 * 69 - 64 * 69, be.getStoredXp());
        grid.getStorageService().setCapacity(Long.MAX_VALUE);
        session.tick(25);
        assertEquals(64 * 4, emeralds());
        assertFalse(be.isBusy());
        assertTrue(push(be));
    }
}
