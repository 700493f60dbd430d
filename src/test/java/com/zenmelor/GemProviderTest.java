/*
 * Exercises the gem provider end to end in a booted session: its screen (category grid, used
 * filter, search, tier slots), moving patterns in by shift-click or by hand, pushing crafts into
 * an AE network with a Gem Case placed above it, and the problem shown when a push fails. Screen
 * clicks use coordinates inside the 188×266 GUI centred in the window. Most screen actions are
 * followed by a tick so the client sees the server's state before the checks.
 */
package com.zenmelor;

import static com.zenmelor.PatternTest.crush;
import static com.zenmelor.PatternTest.upgrade;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;

import com.zenmelor.blockentity.GemProviderBlockEntity;
import com.zenmelor.blockentity.ProviderProblem;
import com.zenmelor.client.GemProviderScreen;
import com.zenmelor.menu.GemProviderMenu;
import com.zenmelor.pattern.GemCrushEncoding.CrushMode;
import com.zenmelor.pattern.GemCrushPattern;
import com.zenmelor.pattern.GemKeys;
import com.zenmelor.pattern.GemUpgradePattern;
import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.apotheosis.socket.gem.GemItem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;
import dev.shadowsoffire.apotheosis.socket.gem.storage.GemCaseTile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Jobs 9, 10 and 11: the gem provider's screen, sorting patterns into it, and its crafting with a Gem Case. */
class GemProviderTest extends ModTest {
    private static final BlockPos P = new BlockPos(0, 64, 0);
    private static final Identifier RUBY = Identifier.fromNamespaceAndPath("apotheosis", "ruby");
    private static final Identifier SAPPHIRE = Identifier.fromNamespaceAndPath("apotheosis", "sapphire");
    /**
     * Top-left corner of the centred 188×266 GUI.
     */
    private static final int L = (Minecraft.WIDTH - 188) / 2, T = (Minecraft.HEIGHT - 266) / 2;

    /**
     * One tick after placing, before the provider is used.
     */
    private GemProviderBlockEntity provider() {
        GemProviderBlockEntity be = place(P, ModRegistry.GEM_PROVIDER.get());
        session.tick(1);
        return be;
    }

    /**
     * A right-click must open both the menu and its screen. One more tick lets the client menu
     * sync before it is read.
     */
    private GemProviderMenu open() {
        session.rightClick(P);
        assertInstanceOf(GemProviderMenu.class, player.containerMenu);
        assertInstanceOf(GemProviderScreen.class, client.screen);
        session.tick(1);
        return (GemProviderMenu) client.player.containerMenu;
    }

    private void click(double x, double y, int button) {
        client.screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
    }

    private void clickCell(int index) {
        // Cells are 18 px, nine to a row, starting at (8, 34) inside the GUI, and +9 aims at a
        // cell's centre. For example, index 10 is column 1, row 1, so the click lands at (L + 35,
        // T + 61).
        click(L + 8 + index % 9 * 18 + 9, T + 34 + index / 9 * 18 + 9, 0);
        session.tick(1);
    }

    private static KeyCounter kc(AEItemKey key, long n) {
        KeyCounter c = new KeyCounter();
        c.add(key, n);
        return c;
    }

    private static <T> T pattern(GemProviderBlockEntity be, Class<T> type) {
        // Returns the first available pattern of the given type and throws if there is none.
        return type.cast(be.getAvailablePatterns().stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    @Test
    void screenShowsCategoriesTiersAndBulkAndRemembersTheCategory() {
        GemProviderBlockEntity be = provider();
        be.insertSorted(upgrade("sapphire", Purity.FLAWED));
        be.insertSorted(crush(CrushMode.ANY, null, Purity.CRACKED));
        // Rows of 30 gems no longer registered make the grid taller than its three rows.
        for (int i = 0; i < 30; i++) be.setGemPattern(Identifier.fromNamespaceAndPath("test", "g" + (10 + i)), 0, upgrade("ruby", Purity.CRACKED));
        GemProviderMenu menu = open();
        var screen = (GemProviderScreen) client.screen;
        client.renderScreen(L + 20, T + 40);
        // 34 categories once the 30 extra ids are included, with category 1 selected at first.
        assertEquals(34, menu.categoryCount());
        assertEquals(1, menu.selected());

        click(L + 110, T + 22, 0); // "used" filter: ruby and starlight hide, sapphire is next to bulk
        // With the filter on, cell 1 is sapphire, category 2, and the server menu agrees.
        clickCell(1);
        assertEquals(2, menu.selected());
        assertEquals(2, ((GemProviderMenu) player.containerMenu).selected());
        assertFalse(menu.getSlot(1).isActive()); // below sapphire's minimum purity
        assertTrue(menu.getSlot(2).isActive() && menu.getSlot(2).hasItem());
        assertTrue(menu.getSlot(5).isActive());
        assertFalse(menu.getSlot(6).isActive());
        click(L + 110, T + 22, 0);

        click(L + 20, T + 22, 0); // search box
        "star".chars().forEach(c -> screen.charTyped((char) c));
        session.tick(1);
        clickCell(1);
        assertEquals(3, menu.selected());

        clickCell(0); // bulk
        // Bulk is category 0. Slot 0 goes inactive and slot 6 shows the ANY crush pattern.
        assertEquals(0, menu.selected());
        assertFalse(menu.getSlot(0).isActive());
        assertTrue(menu.getSlot(6).isActive() && menu.getSlot(6).hasItem());

        click(L + 20, T + 22, 1); // right-click clears the search
        session.tick(1);
        // Scrolls one row down, so cell 0 now shows category 9.
        screen.mouseScrolled(L + 20, T + 40, 0, -1);
        clickCell(0); // first cell of the second row
        assertEquals(9, menu.selected());
        assertNoRawKeys(drawnText(188, 266));

        client.screen.onClose();
        // Reopening keeps category 9, whose id is test:g15.
        assertEquals(9, open().selected());
        assertEquals(Identifier.fromNamespaceAndPath("test", "g15"), menu.categoryId(9));
    }

    @Test
    void shiftClickSortsPatternsAndWrongTierSlotsRefuseThem() {
        GemProviderBlockEntity be = provider();
        GemProviderMenu menu = open();
        var inv = player.getInventory();
        ItemStack up = upgrade("ruby", Purity.CRACKED), exact = crush(CrushMode.EXACT, "sapphire", Purity.NORMAL);
        ItemStack any = crush(CrushMode.SAME_PURITY, null, Purity.FLAWED);
        inv.setItem(9, up.copy());
        inv.setItem(10, exact.copy());
        inv.setItem(11, any.copy());
        // Here menu slots 33 to 35 hold inventory slots 9 to 11. Each shift-click sorts one
        // pattern, and the three inventory slots end up empty.
        for (int slot = 33; slot <= 35; slot++) client.gameMode.handleInventoryMouseClick(menu.containerId, slot, 0, ClickType.QUICK_MOVE);
        assertTrue(ItemStack.isSameItemSameComponents(up, be.getGemPattern(RUBY, 0)));
        assertTrue(ItemStack.isSameItemSameComponents(exact, be.getGemPattern(SAPPHIRE, GemProviderBlockEntity.CRUSH_TIER)));
        assertTrue(ItemStack.isSameItemSameComponents(any, be.getBulkInventory().getStackInSlot(0)));
        assertTrue(inv.getItem(9).isEmpty() && inv.getItem(10).isEmpty() && inv.getItem(11).isEmpty());

        // A ruby Chipped upgrade belongs in ruby tier 1 only.
        ItemStack chipped = upgrade("ruby", Purity.CHIPPED);
        inv.setItem(12, chipped.copy());
        // Keeps the server menu so the carried stack can be checked on the server side.
        var server = player.containerMenu;
        // Picks up the chipped upgrade from menu slot 36 (inventory slot 12). Placing it in ruby
        // slot 2 and then in sapphire slot 1 is refused, so it stays carried.
        client.gameMode.handleInventoryMouseClick(menu.containerId, 36, 0, ClickType.PICKUP);
        client.gameMode.handleInventoryButtonClick(menu.containerId, GemProviderMenu.BTN_SELECT + 1);
        client.gameMode.handleInventoryMouseClick(menu.containerId, 2, 0, ClickType.PICKUP);
        client.gameMode.handleInventoryButtonClick(menu.containerId, GemProviderMenu.BTN_SELECT + 2);
        client.gameMode.handleInventoryMouseClick(menu.containerId, 1, 0, ClickType.PICKUP);
        assertTrue(be.getGemPattern(RUBY, 2).isEmpty() && be.getGemPattern(SAPPHIRE, 1).isEmpty());
        assertTrue(ItemStack.isSameItemSameComponents(chipped, server.getCarried()));
        // Ruby slot 1 accepts it and the hand empties.
        client.gameMode.handleInventoryButtonClick(menu.containerId, GemProviderMenu.BTN_SELECT + 1);
        client.gameMode.handleInventoryMouseClick(menu.containerId, 1, 0, ClickType.PICKUP);
        assertTrue(ItemStack.isSameItemSameComponents(chipped, be.getGemPattern(RUBY, 1)));
        assertTrue(server.getCarried().isEmpty());
    }

    @Test
    void craftsDustAndUpgradedGemsIntoNetworkStorage() {
        GemProviderBlockEntity be = place(P, ModRegistry.GEM_PROVIDER.get());
        GemCaseTile gemCase = place(P.above(), Apoth.Blocks.GEM_CASE.get());
        session.tick(1);
        assertTrue(be.isOnline());
        var ruby = gem("ruby");
        var storage = be.getGrid().getStorageService().getInventory();

        be.insertSorted(crush(CrushMode.EXACT, "ruby", Purity.NORMAL));
        // Two normal rubies through EXACT give 6 dust after two ticks, 3 per gem, matching the
        // normal entry of the yield table in EncoderTest.
        assertTrue(be.pushPattern(pattern(be, GemCrushPattern.class), new KeyCounter[] {kc(GemKeys.gem(ruby, Purity.NORMAL), 2)}));
        session.tick(2);
        assertEquals(6, storage.getAvailableStacks().get(GemKeys.dust()));

        addUpgradeRecipe("ruby_up", Purity.CRACKED);
        be.insertSorted(upgrade("ruby", Purity.CRACKED));
        // One cracked ruby is already in the case before the push.
        gemCase.depositGem(GemItem.createStack(ruby, Purity.CRACKED, 1));
        // The inputs match the recipe: 2 cracked rubies, diamond ×2 and emerald ×1.
        assertTrue(be.pushPattern(pattern(be, GemUpgradePattern.class), new KeyCounter[] {
                kc(GemKeys.gem(ruby, Purity.CRACKED), 2), kc(AEItemKey.of(Items.DIAMOND), 2), kc(AEItemKey.of(Items.EMERALD), 1)}));
        session.tick(2);
        // One chipped ruby reaches storage. The case keeps only its earlier cracked ruby, holds no
        // chipped one, and its four material slots are empty.
        assertEquals(1, storage.getAvailableStacks().get(GemKeys.gem(ruby, Purity.CHIPPED)));
        var holder = GemRegistry.INSTANCE.holder(RUBY);
        assertEquals(1, gemCase.getCount(holder, Purity.CRACKED));
        assertEquals(0, gemCase.getCount(holder, Purity.CHIPPED));
        for (int s = 0; s < 4; s++) assertTrue(gemCase.getUpgradeMaterials().getStackInSlot(s).isEmpty());
    }

    @Test
    void failedUpgradesShowTheirProblemOnTheScreen() {
        GemProviderBlockEntity be = provider();
        addUpgradeRecipe("ruby_up", Purity.CRACKED);
        be.insertSorted(upgrade("ruby", Purity.CRACKED));
        GemProviderMenu menu = open();
        IPatternDetails details = pattern(be, GemUpgradePattern.class);
        var ruby = gem("ruby");
        KeyCounter[] good = {kc(GemKeys.gem(ruby, Purity.CRACKED), 2), kc(AEItemKey.of(Items.DIAMOND), 2),
                kc(AEItemKey.of(Items.EMERALD), 1)};

        // With no case above the provider the problem is NO_GEM_CASE. The following checks give
        // one ruby instead of two, then gold instead of diamond.
        assertProblem(menu, be, details, good, ProviderProblem.NO_GEM_CASE);
        GemCaseTile gemCase = place(P.above(), Apoth.Blocks.GEM_CASE.get());
        assertProblem(menu, be, details, new KeyCounter[] {kc(GemKeys.gem(ruby, Purity.CRACKED), 1), good[1], good[2]},
                ProviderProblem.INVALID_INPUTS);
        assertProblem(menu, be, details, new KeyCounter[] {good[0], kc(AEItemKey.of(Items.GOLD_INGOT), 2), good[2]},
                ProviderProblem.UPGRADE_REJECTED);
        // Filling the case to capacity − 1 leaves no room for the pushed gems.
        gemCase.depositGem(GemItem.createStack(ruby, Purity.CRACKED, GemCaseTile.CAPACITY - 1));
        assertProblem(menu, be, details, good, ProviderProblem.GEM_CASE_FULL);
        // Empties the case, then fills its four material slots with 64 iron each so the materials
        // have nowhere to go.
        gemCase.extractGem(GemRegistry.INSTANCE.holder(RUBY), Purity.CRACKED, GemCaseTile.CAPACITY);
        for (int s = 0; s < 4; s++) gemCase.getUpgradeMaterials().setStackInSlot(s, new ItemStack(Items.IRON_INGOT, 64));
        assertProblem(menu, be, details, good, ProviderProblem.NO_ROOM_FOR_MATERIALS);
        // None of the failed pushes left cracked rubies in the case.
        assertEquals(0, gemCase.getCount(GemRegistry.INSTANCE.holder(RUBY), Purity.CRACKED));
    }

    private void assertProblem(GemProviderMenu menu, GemProviderBlockEntity be, IPatternDetails details, KeyCounter[] in,
            ProviderProblem expected) {
        // The push must fail. After 12 ticks the client menu must show the expected problem.
        assertFalse(be.pushPattern(details, in));
        session.tick(12);
        assertEquals(expected, menu.problem());
    }
}
