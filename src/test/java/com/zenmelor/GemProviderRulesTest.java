/*
 * Checks rules of GemProviderBlockEntity directly on a placed provider: how insertSorted routes
 * patterns to a gem tier, to bulk storage or nowhere; which gem tiers exist; how an older flat
 * pattern inventory is loaded and sorted; and how problem ids decode. Patterns are built with
 * PatternTest's crush and upgrade helpers.
 */
package com.zenmelor;

import static com.zenmelor.PatternTest.crush;
import static com.zenmelor.PatternTest.upgrade;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;

import com.zenmelor.blockentity.GemProviderBlockEntity;
import com.zenmelor.blockentity.GemProviderBlockEntity.InsertResult;
import com.zenmelor.blockentity.ProviderProblem;
import com.zenmelor.pattern.GemCrushEncoding.CrushMode;
import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apotheosis.socket.gem.Purity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.Test;

/** Rules under jobs 10, 11 and 18: insertSorted fall-back, tierExists, version-1 save migration, problem ids. */
class GemProviderRulesTest extends ModTest {
    private static final BlockPos P = new BlockPos(0, 64, 0);
    private static final Identifier RUBY = Identifier.fromNamespaceAndPath("apotheosis", "ruby");
    private static final Identifier SAPPHIRE = Identifier.fromNamespaceAndPath("apotheosis", "sapphire");

    /**
     * b must be the same item with the same components as a, and exactly one item. A stored copy
     * must therefore have count 1 even when a larger stack was inserted.
     */
    private static boolean same(ItemStack a, ItemStack b) {
        return ItemStack.isSameItemSameComponents(a, b) && b.getCount() == 1;
    }

    @Test
    void occupiedTierSendsCrushToBulkAndRefusesUpgrades() {
        GemProviderBlockEntity be = place(P, ModRegistry.GEM_PROVIDER.get());
        session.tick(1);
        ItemStack exact = crush(CrushMode.EXACT, "ruby", Purity.NORMAL), up = upgrade("ruby", Purity.CRACKED);
        // The first EXACT crush fills ruby's crush tier. An identical second one finds that tier
        // taken and goes to bulk slot 0, reported with a null id.
        assertEquals(new InsertResult(true, RUBY), be.insertSorted(exact));
        assertEquals(new InsertResult(true, null), be.insertSorted(exact));
        assertTrue(same(exact, be.getBulkInventory().getStackInSlot(0)));
        // A 5-stack upgrade is accepted into ruby tier 0. A further one is refused under the ruby
        // id and does not fall back to bulk, since bulk slot 1 stays empty.
        assertEquals(new InsertResult(true, RUBY), be.insertSorted(up.copyWithCount(5)));
        assertEquals(new InsertResult(false, RUBY), be.insertSorted(up));
        assertTrue(same(up, be.getGemPattern(RUBY, 0)));
        assertTrue(be.getBulkInventory().getStackInSlot(1).isEmpty());
        // An item that is not a pattern is refused with no id.
        assertEquals(new InsertResult(false, null), be.insertSorted(new ItemStack(Items.DIAMOND)));
        // Three patterns: ruby's crush tier, bulk slot 0 and ruby tier 0.
        assertEquals(3, be.getAvailablePatterns().size());
    }

    @Test
    void tierExistsFromMinimumPurityExceptCrushAndUnknownGems() {
        // The crush tier exists for any gem, and a purity tier exists from the gem's minimum
        // purity up. Chipped is below sapphire's minimum, flawed is not, and a null gem is treated
        // as having every tier.
        int crush = GemProviderBlockEntity.CRUSH_TIER;
        assertTrue(GemProviderBlockEntity.tierExists(gem("starlight"), crush));
        assertFalse(GemProviderBlockEntity.tierExists(gem("starlight"), Purity.FLAWLESS.ordinal()));
        assertFalse(GemProviderBlockEntity.tierExists(gem("sapphire"), Purity.CHIPPED.ordinal()));
        assertTrue(GemProviderBlockEntity.tierExists(gem("sapphire"), Purity.FLAWED.ordinal()));
        assertTrue(GemProviderBlockEntity.tierExists(gem("ruby"), Purity.CRACKED.ordinal()));
        assertTrue(GemProviderBlockEntity.tierExists(null, Purity.CRACKED.ordinal()));
    }

    @Test
    void versionOneSaveIsSortedOnTheFirstTick() {
        ItemStack up = upgrade("ruby", Purity.CRACKED), exact = crush(CrushMode.EXACT, "sapphire", Purity.FLAWED);
        ItemStack any = crush(CrushMode.ANY, null, Purity.CRACKED);
        // A 9-slot AE inventory with a no-op host writes the older layout under "patterns". Slot 3
        // is left empty and slot 4 repeats the ruby upgrade.
        var legacy = new AppEngInternalInventory(new InternalInventoryHost() {
            public void saveChangedInventory(AppEngInternalInventory inv) {}
            public void onChangeInventory(AppEngInternalInventory inv, int slot) {}
        }, 9, 1);
        ItemStack[] saved = {up, exact, any, ItemStack.EMPTY, up};
        for (int i = 0; i < saved.length; i++) legacy.setItemDirect(i, saved[i].copy());
        TagValueOutput out = TagValueOutput.create();
        legacy.writeToNBT(out, "patterns");

        GemProviderBlockEntity be = place(P, ModRegistry.GEM_PROVIDER.get());
        // Loading only reads the stacks. They are sorted into ruby tier 0, sapphire's crush tier
        // and bulk on the first tick.
        be.loadCustomOnly(TagValueInput.create(out.buildResult()));
        session.tick(1);
        assertTrue(same(up, be.getGemPattern(RUBY, 0)));
        assertTrue(same(exact, be.getGemPattern(SAPPHIRE, GemProviderBlockEntity.CRUSH_TIER)));
        assertTrue(same(any, be.getBulkInventory().getStackInSlot(0)));
        assertEquals(3, be.getAvailablePatterns().size());
        // The second upgrade for the same tier has no place and drops.
        var drops = level.getEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        assertEquals(1, drops.size());
        assertTrue(same(up, drops.getFirst()));
    }

    @Test
    void problemIdsOutOfRangeReadAsNone() {
        // Ids below 0 or at the length read as NONE, while valid ids map to the constant at that
        // ordinal.
        int n = ProviderProblem.values().length;
        assertEquals(ProviderProblem.NONE, ProviderProblem.byId(-1));
        assertEquals(ProviderProblem.NONE, ProviderProblem.byId(n));
        assertEquals(ProviderProblem.values()[n - 1], ProviderProblem.byId(n - 1));
        assertEquals(ProviderProblem.NO_GEM_CASE, ProviderProblem.byId(ProviderProblem.NO_GEM_CASE.ordinal()));
    }
}
