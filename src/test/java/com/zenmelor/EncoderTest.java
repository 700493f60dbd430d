/*
 * Drives the Pattern Encoder through a booted game session the way a player would: it places the
 * block, right-clicks it, moves stacks in by shift-click and sends menu button ids, then reads the
 * menu's status, data values and slots. Recipes and gems are set up per test through inherited
 * helpers. Each test checks what the encoder shows and which pattern it writes for gem upgrades,
 * upgrade chains, crushing and infusion. Presses and slot reads go through the client player's
 * current menu, so they act on whichever encoder was opened last.
 */
package com.zenmelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.stacks.AEItemKey;
import appeng.core.definitions.AEItems;

import com.zenmelor.client.EncoderScreen;
import com.zenmelor.encoder.EncoderStatus;
import com.zenmelor.menu.EncoderMenu;
import com.zenmelor.pattern.GemCrushEncoding;
import com.zenmelor.pattern.GemCrushEncoding.CrushMode;
import com.zenmelor.pattern.GemUpgradeEncoding;
import com.zenmelor.pattern.InfusionEncoding;
import com.zenmelor.pattern.MaterialChoice;
import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemItem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;
import dev.shadowsoffire.apotheosis.socket.gem.cutting.PurityUpgradeRecipe;
import dev.shadowsoffire.apothic_enchanting.Ench;
import dev.shadowsoffire.apothic_enchanting.table.EnchantingStatRegistry.Stats;
import dev.shadowsoffire.apothic_enchanting.table.infusion.InfusionRecipe;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.fml.startup.HostLauncher;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.junit.jupiter.api.Test;

/** Jobs 3-7: open the Pattern Encoder and encode upgrade, chain, crush and infusion patterns; encoder rules. */
class EncoderTest extends ModTest {
    /**
     * Every test places its encoder at this one position.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * Places a fresh encoder, right-clicks it and returns the client-side menu. Call it before any
     * press or put, since those act on the player's open menu.
     */
    private EncoderMenu open() {
        place(POS, ModRegistry.PATTERN_ENCODER.get());
        session.rightClick(POS);
        return menu();
    }

    /**
     * Reads the client player's menu, so its values are the ones synced from the server, not the
     * server's own menu object.
     */
    private EncoderMenu menu() {
        return (EncoderMenu) client.player.containerMenu;
    }

    /**
     * Each id goes out as a separate button click, in the given order, so a sequence such as
     * recipe-next then left-next is applied one step at a time.
     */
    private void press(int... ids) {
        for (int id : ids) client.gameMode.handleInventoryButtonClick(menu().containerId, id);
    }

    private void shiftClick(int slot) {
        client.gameMode.handleInventoryMouseClick(menu().containerId, slot, 0, ClickType.QUICK_MOVE);
    }

    /** Shift-clicks the stack from the first hotbar slot into the encoder. */
    private void put(ItemStack stack) {
        player.getInventory().setItem(0, stack);
        shiftClick(36);
    }

    /**
     * Shift-clicks the current sample back out before moving the new stack in, so the sample slot
     * is cleared first.
     */
    private void swapSample(ItemStack stack) {
        shiftClick(EncoderMenu.SLOT_SAMPLE);
        put(stack);
    }

    private ItemStack slot(int i) {
        return menu().getSlot(i).getItem();
    }

    private static ItemStack gemStack(String gem, Purity purity) {
        return GemItem.createStack(gem(gem), purity, 1);
    }

    private static AEItemKey key(String gem, Purity purity) {
        return AEItemKey.of(gemStack(gem, purity));
    }

    private static AEItemKey key(Item item) {
        return AEItemKey.of(item);
    }

    private static ItemStack blanks(int n) {
        return AEItems.BLANK_PATTERN.stack(n);
    }

    /**
     * Fails unless the output slot holds this pattern item, then returns the data component the
     * encoder stored on it.
     */
    private <T> T encoded(Item item, net.minecraft.core.component.DataComponentType<T> type) {
        assertEquals(item, slot(EncoderMenu.SLOT_OUTPUT).getItem());
        return slot(EncoderMenu.SLOT_OUTPUT).get(type);
    }

    private void assertStack(Item item, int count, ItemStack stack) {
        assertEquals(item, stack.getItem());
        assertEquals(count, stack.getCount());
    }

    /**
     * Scans the 36 main inventory slots in slot order, which is the order the chain tests compare
     * against.
     */
    private List<GemUpgradeEncoding> patternsInInventory() {
        List<GemUpgradeEncoding> out = new ArrayList<>();
        for (int i = 0; i < 36; i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (s.is(ModRegistry.GEM_UPGRADE_PATTERN.get())) out.add(s.get(ModRegistry.GEM_UPGRADE.get()));
        }
        return out;
    }

    /**
     * The pattern the chain tests expect for one ruby step from the given purity to the next:
     * diamond ×2 as the left material and emerald ×1 as the right.
     */
    private static GemUpgradeEncoding step(Purity from) {
        return new GemUpgradeEncoding(key("ruby", from), key("ruby", from.next()),
                new MaterialChoice(List.of(key(Items.DIAMOND)), 2), new MaterialChoice(List.of(key(Items.EMERALD)), 1));
    }

    /**
     * Two infusion recipes for the same input give the encoder a choice to cycle through: inf_a
     * yields an experience bottle and inf_b an amethyst shard, each with its own pair of Stats
     * records.
     */
    private void addInfusions(Ingredient input) {
        addRecipe("inf_a", new InfusionRecipe(input, new ItemStack(Items.EXPERIENCE_BOTTLE),
                new Stats(10, 5, 0), new Stats(20, 15, -1)));
        addRecipe("inf_b", new InfusionRecipe(input, new ItemStack(Items.AMETHYST_SHARD),
                new Stats(30, 0, 0), new Stats(-1, -1, -1)));
    }

    /**
     * Adds the recipes before opening, puts a book in as the sample and presses mode 2 (infusion).
     * The last infusion test calls it a second time on a rebooted session.
     */
    private EncoderMenu openInfusion() {
        addInfusions(Ingredient.of(Items.BOOK));
        open();
        put(new ItemStack(Items.BOOK));
        press(2);
        return menu();
    }

    @Test
    void rightClickOpensTheEncoderScreenAndEveryModeDrawsTranslatedText() {
        addUpgradeRecipe("up_a", Purity.CHIPPED);
        addRecipe("up_b", new PurityUpgradeRecipe(Purity.CHIPPED, List.of(SizedIngredient.of(Items.DIAMOND, 2),
                SizedIngredient.of(Items.GOLD_INGOT, 3)), List.of(SizedIngredient.of(Items.EMERALD, 1))));
        // Gives each of the three modes content to draw: upgrade recipes, plus infusions that
        // accept the gem item.
        addInfusions(Ingredient.of(Apoth.Items.GEM.value()));
        open();
        assertInstanceOf(EncoderMenu.class, player.containerMenu);
        // player is the server player and client.player its client copy, so their menus must be
        // two separate objects.
        assertNotSame(player.containerMenu, menu());
        assertInstanceOf(EncoderScreen.class, client.screen);
        // Strings drawn by the 210×248 screen while every slot is still empty.
        TreeSet<String> empty = drawnText(210, 248);
        assertTrue(empty.containsAll(List.of("Pattern Encoder", "Upgrade", "Crush", "Infusion", "Insert a sample",
                "Put the item to encode here")), empty::toString);
        put(gemStack("ruby", Purity.CHIPPED));
        put(AEItems.BLANK_PATTERN.stack(2));
        press(EncoderMenu.BTN_RECIPE_NEXT);
        TreeSet<String> all = new TreeSet<>(empty);
        // Modes 0, 1 and 2 are upgrade, crush and infusion. One tick passes after each switch
        // before the text is collected, and the strings from all modes are merged into one set.
        for (int mode = 0; mode < 3; mode++) {
            press(mode);
            session.tick(1);
            all.addAll(drawnText(210, 248));
        }
        assertTrue(all.containsAll(List.of("Next recipe", "Left material", "1 gem = 1 dust", "Exact", "Eterna",
                "Auto", "Blank Pattern")), all::toString);
        // No string drawn in any mode may be a raw, untranslated key.
        assertNoRawKeys(all);
    }

    @Test
    void encodesAGemUpgradePattern() {
        addUpgradeRecipe("up_a", Purity.CHIPPED);
        addRecipe("up_b", new PurityUpgradeRecipe(Purity.CHIPPED, List.of(SizedIngredient.of(Items.DIAMOND, 2),
                SizedIngredient.of(Items.GOLD_INGOT, 3)), List.of(SizedIngredient.of(Items.EMERALD, 1),
                SizedIngredient.of(Items.IRON_INGOT, 4))));
        EncoderMenu menu = open();
        // Each failing sample has its own status: nothing, a book, a perfect gem, and a cracked
        // ruby for which no cracked-tier recipe exists.
        assertEquals(EncoderStatus.NO_SAMPLE, menu.status());
        put(new ItemStack(Items.BOOK));
        assertEquals(EncoderStatus.NOT_A_GEM, menu.status());
        swapSample(gemStack("starlight", Purity.PERFECT));
        assertEquals(EncoderStatus.GEM_ALREADY_PERFECT, menu.status());
        swapSample(gemStack("ruby", Purity.CRACKED));
        assertEquals(EncoderStatus.NO_UPGRADE_RECIPE, menu.status());

        // The offset picks a purity by ordinal. Chipped has recipes, so the status becomes OK, but
        // encoding stays off until a blank pattern is inserted.
        press(EncoderMenu.BTN_PURITY_SET + Purity.CHIPPED.ordinal());
        assertEquals(EncoderStatus.OK, menu.status());
        assertFalse(menu.canEncode());
        // Both chipped recipes are counted. The preview shows the first one: 2 chipped rubies,
        // diamond ×2, emerald ×1 and a flawed ruby as the result.
        assertEquals(2, menu.get(EncoderMenu.D_RECIPE_COUNT));
        assertEquals(key("ruby", Purity.CHIPPED), AEItemKey.of(slot(3)));
        assertEquals(2, slot(3).getCount());
        assertStack(Items.DIAMOND, 2, slot(4));
        assertStack(Items.EMERALD, 1, slot(5));
        assertEquals(key("ruby", Purity.FLAWED), AEItemKey.of(slot(7)));

        // Moves to up_b and to each side's second option, so the left becomes gold ×3 and the
        // right iron ×4.
        press(EncoderMenu.BTN_RECIPE_NEXT, EncoderMenu.BTN_LEFT_NEXT, EncoderMenu.BTN_RIGHT_NEXT);
        assertEquals(2, menu.get(EncoderMenu.D_LEFT_COUNT));
        assertEquals(2, menu.get(EncoderMenu.D_RIGHT_COUNT));
        assertStack(Items.GOLD_INGOT, 3, slot(4));
        assertStack(Items.IRON_INGOT, 4, slot(5));
        put(blanks(3));
        assertTrue(menu.canEncode());
        press(EncoderMenu.BTN_ENCODE);
        assertEquals(new GemUpgradeEncoding(key("ruby", Purity.CHIPPED), key("ruby", Purity.FLAWED),
                new MaterialChoice(List.of(key(Items.GOLD_INGOT)), 3), new MaterialChoice(List.of(key(Items.IRON_INGOT)), 4)),
                encoded(ModRegistry.GEM_UPGRADE_PATTERN.get(), ModRegistry.GEM_UPGRADE.get()));
        // 3 blanks minus one encode leaves 2.
        assertEquals(2, slot(EncoderMenu.SLOT_BLANK).getCount());

        // Stepping the right material back to emerald and encoding again rewrites the output's
        // pattern. The test expects the blank count to stay at 2.
        press(EncoderMenu.BTN_RIGHT_PREV, EncoderMenu.BTN_ENCODE);
        assertEquals(new MaterialChoice(List.of(key(Items.EMERALD)), 1),
                encoded(ModRegistry.GEM_UPGRADE_PATTERN.get(), ModRegistry.GEM_UPGRADE.get()).right());
        assertEquals(2, slot(EncoderMenu.SLOT_BLANK).getCount());
    }

    @Test
    void encodesTheWholeUpgradeChainIntoTheInventory() {
        // Five recipes cover every step from cracked up to flawless, so the chain can run to the
        // top.
        for (Purity p : List.of(Purity.CRACKED, Purity.CHIPPED, Purity.FLAWED, Purity.NORMAL, Purity.FLAWLESS)) {
            addUpgradeRecipe("up_" + p.getSerializedName(), p);
        }
        open();
        put(gemStack("ruby", Purity.CRACKED));
        // Seven blanks cover five patterns, leaving 2.
        put(blanks(7));
        // Shift + click on the encode button sends the chain button.
        client.setShiftDown(true);
        session.tick(1);
        // Top-left corner of the 210×248 GUI centred in the window. The click below lands at (left
        // + 100, top + 140), on the encode button.
        int left = (Minecraft.WIDTH - 210) / 2, top = (Minecraft.HEIGHT - 248) / 2;
        client.renderScreen(0, 0);
        client.screen.mouseClicked(new MouseButtonEvent(left + 100, top + 140, 0), false);
        client.setShiftDown(false);
        List<GemUpgradeEncoding> chain = List.of(step(Purity.CRACKED), step(Purity.CHIPPED), step(Purity.FLAWED),
                step(Purity.NORMAL), step(Purity.FLAWLESS));
        // One pattern per purity step, in order from cracked.
        assertEquals(chain, patternsInInventory());
        assertEquals(2, slot(EncoderMenu.SLOT_BLANK).getCount());

        // In creative mode a second chain adds five more patterns, 10 in all, while the blank
        // count stays at 2.
        player.setCreative(true);
        press(EncoderMenu.BTN_ENCODE_CHAIN);
        assertEquals(10, player.getInventory().countItem(ModRegistry.GEM_UPGRADE_PATTERN.get()));
        assertEquals(2, slot(EncoderMenu.SLOT_BLANK).getCount());
    }

    @Test
    void encodesGemCrushPatternsInTheThreeModes() {
        EncoderMenu menu = open();
        put(gemStack("ruby", Purity.FLAWED));
        put(blanks(2));
        // Mode 1 is crush. A flawed ruby previews 2 dust, the same figure as the flawed entry in
        // crushYieldGrowsWithPurity.
        press(1);
        assertEquals(EncoderStatus.OK, menu.status());
        assertEquals(key("ruby", Purity.FLAWED), AEItemKey.of(slot(3)));
        assertStack(Apoth.Items.GEM_DUST.get(), 2, slot(7));
        press(EncoderMenu.BTN_ENCODE);
        // EXACT stores the exact gem key together with its purity.
        assertEquals(new GemCrushEncoding(CrushMode.EXACT, Optional.of(key("ruby", Purity.FLAWED)), Purity.FLAWED),
                encoded(ModRegistry.GEM_CRUSH_PATTERN.get(), ModRegistry.GEM_CRUSH.get()));
        // 2 blanks minus one encode leaves 1.
        assertEquals(1, slot(EncoderMenu.SLOT_BLANK).getCount());

        // At flawless, with the mode toggled to SAME_PURITY, the preview shows 4 dust and the
        // encoding carries no gem key.
        press(EncoderMenu.BTN_PURITY_SET + Purity.FLAWLESS.ordinal(), EncoderMenu.BTN_CRUSH_MODE, EncoderMenu.BTN_ENCODE);
        assertStack(Apoth.Items.GEM_DUST.get(), 4, slot(7));
        assertEquals(new GemCrushEncoding(CrushMode.SAME_PURITY, Optional.empty(), Purity.FLAWLESS),
                encoded(ModRegistry.GEM_CRUSH_PATTERN.get(), ModRegistry.GEM_CRUSH.get()));
        // CRUSH_SET + 2 selects ANY. Its encoding reads back as CRACKED and the preview shows 1
        // dust.
        press(EncoderMenu.BTN_CRUSH_SET + 2, EncoderMenu.BTN_ENCODE);
        assertStack(Apoth.Items.GEM_DUST.get(), 1, slot(7));
        assertEquals(new GemCrushEncoding(CrushMode.ANY, Optional.empty(), Purity.CRACKED),
                encoded(ModRegistry.GEM_CRUSH_PATTERN.get(), ModRegistry.GEM_CRUSH.get()));
        // Still 1 blank after three encodes; only the first one took a blank.
        assertEquals(1, slot(EncoderMenu.SLOT_BLANK).getCount());

        // Saves every registered gem under its id so the finally block can restore the registry
        // for later tests.
        Map<Identifier, Gem> saved = new LinkedHashMap<>();
        GemRegistry.INSTANCE.getValues().forEach(g -> saved.put(GemRegistry.INSTANCE.getKey(g), g));
        try {
            // With opal, whose minimum purity is NORMAL, as the only gem, crush mode 1 finds no
            // gem at chipped but does at normal.
            GemRegistry.INSTANCE.clear();
            GemRegistry.INSTANCE.register(Identifier.fromNamespaceAndPath("test", "opal"), new Gem(Purity.NORMAL));
            press(EncoderMenu.BTN_CRUSH_SET + 1, EncoderMenu.BTN_PURITY_SET + Purity.CHIPPED.ordinal());
            assertEquals(EncoderStatus.NO_GEMS, menu.status());
            assertFalse(menu.canEncode());
            press(EncoderMenu.BTN_PURITY_SET + Purity.NORMAL.ordinal());
            assertEquals(EncoderStatus.OK, menu.status());
            // With the registry empty, even ANY reports NO_GEMS.
            GemRegistry.INSTANCE.clear();
            press(EncoderMenu.BTN_CRUSH_SET + 2);
            assertEquals(EncoderStatus.NO_GEMS, menu.status());
        } finally {
            GemRegistry.INSTANCE.clear();
            saved.forEach(GemRegistry.INSTANCE::register);
        }
    }

    @Test
    void encodesAnInfusionPatternWithTheConfiguredXpCost() throws Exception {
        EncoderMenu menu = openInfusion();
        // Both book infusions are offered.
        assertEquals(2, menu.get(EncoderMenu.D_RECIPE_COUNT));
        // The last six values are inf_a's two Stats records times ten, for example 20 becomes 200
        // and -1 becomes -10.
        assertEquals(List.of(10, 5, 0, 100, 50, 0, 200, 150, -10), List.of(menu.get(10), menu.get(11), menu.get(12),
                menu.get(13), menu.get(14), menu.get(15), menu.get(16), menu.get(17), menu.get(18)));
        assertEquals(EncoderStatus.OK, menu.status());
        assertStack(Items.EXPERIENCE_BOTTLE, 1, slot(8));
        assertStack(Items.LAPIS_LAZULI, 3, slot(6));
        // Baseline cost, used both in the encoded pattern and in the doubled-multiplier check at
        // the end.
        int xp = menu.xpCost();
        assertTrue(xp > 0);

        press(EncoderMenu.BTN_STAT + 1);
        assertEquals(11, menu.get(EncoderMenu.D_ETERNA));
        press(EncoderMenu.BTN_STAT + 3);
        assertEquals(EncoderStatus.STATS_OUT_OF_RANGE, menu.status());
        press(EncoderMenu.BTN_STAT + 3);
        // Pressing the same stat button again moves the selection to inf_b, shown by the amethyst
        // shard result, with the status STATS_OTHER_RECIPE.
        assertEquals(EncoderStatus.STATS_OTHER_RECIPE, menu.status());
        assertStack(Items.AMETHYST_SHARD, 1, slot(8));
        // After these three presses eterna and quanta both read 14, and the status is OK.
        press(EncoderMenu.BTN_STAT_SET + 14, EncoderMenu.BTN_STAT + 4 + 3, EncoderMenu.BTN_STAT + 4 + 0);
        assertEquals(List.of(14, 14), List.of(menu.get(EncoderMenu.D_ETERNA), menu.get(EncoderMenu.D_QUANTA)));
        assertEquals(EncoderStatus.OK, menu.status());

        // A base maximum eterna of 12.5 reads back as 12 after 21 ticks. That is below the chosen
        // 14, so the status becomes ETERNA_ABOVE_MAX.
        player.getAttributes().setBase(Ench.Attributes.MAX_ETERNA, 12.5);
        session.tick(21);
        assertEquals(12, menu.get(EncoderMenu.D_PLAYER_MAX_ETERNA));
        assertEquals(EncoderStatus.ETERNA_ABOVE_MAX, menu.status());
        // Auto stats sets 10 and 5, inf_a's first Stats values, and the encoding below confirms
        // inf_a is selected again.
        press(EncoderMenu.BTN_AUTO_STATS);
        assertEquals(List.of(10, 5), List.of(menu.get(EncoderMenu.D_ETERNA), menu.get(EncoderMenu.D_QUANTA)));
        put(blanks(1));
        press(EncoderMenu.BTN_ENCODE);
        // The encoding holds the input, the result, count 1, the recipe id, the stats 10, 5, 0 and
        // the baseline XP cost.
        assertEquals(new InfusionEncoding(key(Items.BOOK), key(Items.EXPERIENCE_BOTTLE), 1,
                Identifier.fromNamespaceAndPath("test", "inf_a"), 10, 5, 0, xp),
                encoded(ModRegistry.INFUSION_PATTERN.get(), ModRegistry.INFUSION.get()));
        // The single blank is used up.
        assertTrue(slot(EncoderMenu.SLOT_BLANK).isEmpty());

        // Doubles experienceMultiplier in the world's server config and reboots. Every session
        // field must then be re-read from the new session before the encoder is opened again.
        var file = world.resolve("serverconfig/zenmelor-server.toml");
        Files.writeString(file, Files.readString(file).replace("experienceMultiplier = 1.0", "experienceMultiplier = 2.0"));
        session = HostLauncher.boot(world);
        level = session.level();
        player = session.player();
        client = session.client();
        assertEquals(2 * xp, openInfusion().xpCost());
    }

    @Test
    void purityRangeFloorsAtTheGemMinimumAndClampsAtTheCeiling() {
        EncoderMenu menu = open();
        put(gemStack("sapphire", Purity.NORMAL));
        // A normal sapphire starts at purity index 3, NORMAL's ordinal, with data values 23 and 24
        // at 2 and 4.
        assertEquals(List.of(3, 2, 4), List.of(menu.get(EncoderMenu.D_PURITY), menu.get(23), menu.get(24)));
        press(EncoderMenu.BTN_PURITY_NEXT);
        assertEquals(4, menu.get(EncoderMenu.D_PURITY));
        // NEXT stops at 4, and three PREVs stop at 2, sapphire's floor.
        press(EncoderMenu.BTN_PURITY_NEXT);
        assertEquals(4, menu.get(EncoderMenu.D_PURITY));
        press(EncoderMenu.BTN_PURITY_PREV, EncoderMenu.BTN_PURITY_PREV, EncoderMenu.BTN_PURITY_PREV);
        assertEquals(2, menu.get(EncoderMenu.D_PURITY));
        // Setting index 5 clamps to 4, and setting 0 lifts to 2.
        press(EncoderMenu.BTN_PURITY_SET + 5);
        assertEquals(4, menu.get(EncoderMenu.D_PURITY));
        press(EncoderMenu.BTN_PURITY_SET);
        assertEquals(2, menu.get(EncoderMenu.D_PURITY));
        // In crush mode index 5 is allowed, and data value 24 becomes 5.
        press(1, EncoderMenu.BTN_PURITY_SET + 5);
        assertEquals(List.of(5, 2, 5), List.of(menu.get(EncoderMenu.D_PURITY), menu.get(23), menu.get(24)));
        // Crush setting 1 then index 0 gives 0, and data value 23 drops to 0 as well.
        press(EncoderMenu.BTN_CRUSH_SET + 1, EncoderMenu.BTN_PURITY_SET);
        assertEquals(List.of(0, 0, 5), List.of(menu.get(EncoderMenu.D_PURITY), menu.get(23), menu.get(24)));
    }

    @Test
    void recipeAndMaterialIndicesWrapAround() {
        addUpgradeRecipe("up_a", Purity.CHIPPED);
        addUpgradeRecipe("up_b", Purity.CHIPPED);
        addRecipe("up_c", new PurityUpgradeRecipe(Purity.CHIPPED, List.of(SizedIngredient.of(Items.DIAMOND, 2),
                SizedIngredient.of(Items.GOLD_INGOT, 3)), List.of(SizedIngredient.of(Items.EMERALD, 1))));
        EncoderMenu menu = open();
        put(gemStack("ruby", Purity.CHIPPED));
        // From index 0 with three recipes, PREV wraps to 2, which is up_c, the only recipe with
        // two left options.
        press(EncoderMenu.BTN_RECIPE_PREV);
        assertEquals(List.of(2, 3), List.of(menu.get(EncoderMenu.D_RECIPE_INDEX), menu.get(EncoderMenu.D_RECIPE_COUNT)));
        // LEFT_PREV from 0 wraps to 1 (gold ×3), and NEXT wraps back to 0.
        press(EncoderMenu.BTN_LEFT_PREV);
        assertEquals(1, menu.get(EncoderMenu.D_LEFT_INDEX));
        assertStack(Items.GOLD_INGOT, 3, slot(4));
        press(EncoderMenu.BTN_LEFT_NEXT);
        assertEquals(0, menu.get(EncoderMenu.D_LEFT_INDEX));
        // NEXT from the last recipe wraps to 0.
        press(EncoderMenu.BTN_RECIPE_NEXT);
        assertEquals(0, menu.get(EncoderMenu.D_RECIPE_INDEX));

        addInfusions(Ingredient.of(Items.BOOK));
        swapSample(new ItemStack(Items.BOOK));
        // With two infusions, PREV from 0 wraps to 1, which is inf_b, whose first Stats are 30, 0,
        // 0.
        press(2, EncoderMenu.BTN_RECIPE_PREV);
        assertEquals(1, menu.get(EncoderMenu.D_RECIPE_INDEX));
        assertEquals(List.of(30, 0, 0), List.of(menu.get(10), menu.get(11), menu.get(12)));
    }

    @Test
    void upgradeChainStopsAtTheFirstPurityWithoutARecipe() {
        // No FLAWED recipe is added, so a chain from cracked ends after chipped.
        for (Purity p : List.of(Purity.CRACKED, Purity.CHIPPED, Purity.NORMAL, Purity.FLAWLESS)) {
            addUpgradeRecipe("up_" + p.getSerializedName(), p);
        }
        open();
        put(gemStack("ruby", Purity.CRACKED));
        put(blanks(10));
        press(EncoderMenu.BTN_ENCODE_CHAIN);
        assertEquals(List.of(step(Purity.CRACKED), step(Purity.CHIPPED)), patternsInInventory());
        // Starting at flawless gives one more pattern, so 10 − 2 − 1 leaves 7 blanks.
        press(EncoderMenu.BTN_PURITY_SET + Purity.FLAWLESS.ordinal(), EncoderMenu.BTN_ENCODE_CHAIN);
        assertEquals(step(Purity.FLAWLESS), patternsInInventory().getLast());
        assertEquals(7, slot(EncoderMenu.SLOT_BLANK).getCount());
    }

    @Test
    void crushYieldGrowsWithPurity() {
        open();
        // Crush mode with crush setting 1 and no sample. Every purity is expected to be OK.
        press(1, EncoderMenu.BTN_CRUSH_SET + 1);
        // Dust per purity ordinal, from cracked (1) up to perfect (5).
        int[] yields = {1, 1, 2, 3, 4, 5};
        for (Purity p : Purity.values()) {
            press(EncoderMenu.BTN_PURITY_SET + p.ordinal());
            assertEquals(EncoderStatus.OK, menu().status());
            assertStack(Apoth.Items.GEM_DUST.get(), yields[p.ordinal()], slot(7));
        }
    }

    @Test
    void statusByIdFallsBackToNoSampleOutOfRange() {
        // Ids outside 0 to length − 1, such as -1 or the length itself, fall back to NO_SAMPLE.
        assertEquals(EncoderStatus.OK, EncoderStatus.byId(0));
        assertEquals(EncoderStatus.ETERNA_ABOVE_MAX, EncoderStatus.byId(EncoderStatus.values().length - 1));
        assertEquals(EncoderStatus.NO_SAMPLE, EncoderStatus.byId(-1));
        assertEquals(EncoderStatus.NO_SAMPLE, EncoderStatus.byId(EncoderStatus.values().length));
    }
}
