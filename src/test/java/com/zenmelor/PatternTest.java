/*
 * Builds pattern items with hand-set encodings and checks what the pattern helper decodes them
 * into: inputs, outputs and tooltip lines for gem upgrade, gem crush and infusion patterns, and
 * null for items without an encoding. Further tests check how two infusion providers and a gem
 * provider on one grid appear in the Pattern Access Terminal, the gem provider item's tooltip
 * line, and that each encoding survives the saved item codec and its network stream codec, while a
 * saved eterna of 101 is rejected.
 */
package com.zenmelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.menu.implementations.PatternAccessTermMenu;

import com.zenmelor.blockentity.InfusionProviderBlockEntity;
import com.zenmelor.pattern.GemCrushEncoding;
import com.zenmelor.pattern.GemCrushEncoding.CrushMode;
import com.zenmelor.pattern.GemCrushPattern;
import com.zenmelor.pattern.GemKeys;
import com.zenmelor.pattern.GemUpgradeEncoding;
import com.zenmelor.pattern.GemUpgradePattern;
import com.zenmelor.pattern.InfusionEncoding;
import com.zenmelor.pattern.InfusionPattern;
import com.zenmelor.pattern.MaterialChoice;
import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apotheosis.socket.gem.Purity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;

import org.junit.jupiter.api.Test;

/** Jobs 8, 17 and 22: patterns decode, the Pattern Access Terminal's view, the gem provider item tooltip; codec rules. */
class PatternTest extends ModTest {

    /**
     * The output is the same gem one purity up through from.next(); decoded, this gives inputs gem
     * x2, diamond x2 and emerald x1.
     */
    static ItemStack upgrade(String gem, Purity from) {
        ItemStack s = new ItemStack((ItemLike) ModRegistry.GEM_UPGRADE_PATTERN.get());
        s.set(ModRegistry.GEM_UPGRADE.get(), new GemUpgradeEncoding(GemKeys.gem(gem(gem), from),
                GemKeys.gem(gem(gem), from.next()), new MaterialChoice(List.of(AEItemKey.of(Items.DIAMOND)), 2),
                new MaterialChoice(List.of(AEItemKey.of(Items.EMERALD)), 1)));
        return s;
    }

    /**
     * A null gem leaves the target empty, so the pattern is keyed by purity alone; with
     * SAME_PURITY and Flawed it takes a Flawed ruby or sapphire.
     */
    static ItemStack crush(CrushMode mode, String gem, Purity purity) {
        ItemStack s = new ItemStack((ItemLike) ModRegistry.GEM_CRUSH_PATTERN.get());
        s.set(ModRegistry.GEM_CRUSH.get(), new GemCrushEncoding(mode,
                gem == null ? Optional.empty() : Optional.of(GemKeys.gem(gem(gem), purity)), purity));
        return s;
    }

    /**
     * Book to 2 experience bottles under recipe test:inf with the given eterna, quanta 15 and
     * arcana 5, as the tooltip lines show.
     */
    static ItemStack infusion(int eterna) {
        ItemStack s = new ItemStack((ItemLike) ModRegistry.INFUSION_PATTERN.get());
        s.set(ModRegistry.INFUSION.get(), new InfusionEncoding(AEItemKey.of(Items.BOOK), AEItemKey.of(Items.EXPERIENCE_BOTTLE),
                2, Identifier.fromNamespaceAndPath("test", "inf"), eterna, 15, 5, 120));
        return s;
    }

    private IPatternDetails decode(ItemStack stack) {
        // Decodes with this test's level; items that carry no valid encoding come back as null, as
        // the last asserts show.
        return PatternDetailsHelper.decodePattern(stack, level);
    }

    /**
     * Renders each input as its list of possible keys followed by x and its multiplier, so inputs
     * compare as strings such as [key]x2.
     */
    private static List<String> inputs(IPatternDetails d) {
        return Arrays.stream(d.getInputs()).map(i -> Arrays.stream(i.getPossibleInputs()).map(GenericStack::what)
                .toList() + "x" + i.getMultiplier()).toList();
    }

    @Test
    void patternItemsDecodeIntoTheirPatterns() {
        var ruby = gem("ruby");
        var up = assertInstanceOf(GemUpgradePattern.class, decode(upgrade("ruby", Purity.CRACKED)));
        assertEquals(List.of(List.of(GemKeys.gem(ruby, Purity.CRACKED)) + "x2", List.of(AEItemKey.of(Items.DIAMOND)) + "x2",
                List.of(AEItemKey.of(Items.EMERALD)) + "x1"), inputs(up));
        assertEquals(List.of(new GenericStack(GemKeys.gem(ruby, Purity.CHIPPED), 1)), up.getOutputs());
        List<String> lines = up.getTooltip(level, TooltipFlag.NORMAL).lines();
        assertTrue(lines.contains("Purity: Cracked \u2192 Chipped"), lines::toString);
        assertTrue(lines.contains("Machine: " + net.minecraft.network.chat.Component
                .translatable("block.apotheosis.gem_case").getString()), lines::toString);

        // With no gem set, the crush input lists the Flawed ruby and sapphire and the output is 2
        // dust.
        var crush = assertInstanceOf(GemCrushPattern.class, decode(crush(CrushMode.SAME_PURITY, null, Purity.FLAWED)));
        assertEquals(List.of(List.of(GemKeys.gem(ruby, Purity.FLAWED), GemKeys.gem(gem("sapphire"), Purity.FLAWED)) + "x1"),
                inputs(crush));
        assertEquals(List.of(new GenericStack(GemKeys.dust(), 2)), crush.getOutputs());
        lines = crush.getTooltip(level, TooltipFlag.NORMAL).lines();
        assertTrue(lines.containsAll(List.of("Crush mode: Any Flawed gem", "Accepts 2 gems")), lines::toString);

        var inf = assertInstanceOf(InfusionPattern.class, decode(infusion(20)));
        // Lapis x3 is not in the encoding: decoding adds it as a second input next to the book.
        assertEquals(List.of(List.of(AEItemKey.of(Items.BOOK)) + "x1", List.of(AEItemKey.of(Items.LAPIS_LAZULI)) + "x3"),
                inputs(inf));
        assertEquals(List.of(new GenericStack(AEItemKey.of(Items.EXPERIENCE_BOTTLE), 2)), inf.getOutputs());
        lines = inf.getTooltip(level, TooltipFlag.NORMAL).lines();
        assertTrue(lines.containsAll(List.of("Eterna: 20", "Quanta: 15", "Arcana: 5", "Recipe: test:inf")), lines::toString);

        // Bad items: a pattern item without its component, and a plain item.
        assertNull(decode(new ItemStack((ItemLike) ModRegistry.GEM_UPGRADE_PATTERN.get())));
        assertNull(decode(new ItemStack((ItemLike) ModRegistry.INFUSION_PATTERN.get())));
        assertNull(decode(new ItemStack(Items.DIAMOND)));
    }

    @Test
    void terminalListsInfusionProvidersByBlockAndPositionButNotTheGemProvider() {
        // Named for their distance from the gem provider at the origin.
        BlockPos far = new BlockPos(2, 64, 0), near = new BlockPos(1, 64, 0);
        InfusionProviderBlockEntity a = place(far, ModRegistry.INFUSION_PROVIDER.get());
        InfusionProviderBlockEntity b = place(near, ModRegistry.INFUSION_PROVIDER.get());
        place(new BlockPos(0, 64, 0), ModRegistry.GEM_PROVIDER.get());
        // One tick joins the three adjacent blocks into one grid, as the node count below shows.
        session.tick(1);
        // An empty remainder means slot 0 took the whole pattern.
        assertTrue(a.getPatternInventory().insertItem(0, infusion(20), false).isEmpty());

        // Groups are keyed by block kind; the gem provider is a grid node but forms no group.
        var groups = PatternAccessTermMenu.listContainers(a.getGrid());
        assertEquals(3, a.getGrid().getNodes().size());
        assertEquals(1, groups.size());
        var group = groups.keySet().iterator().next();
        assertEquals(AEItemKey.of(ModRegistry.INFUSION_PROVIDER.get()), group.icon());
        assertEquals("Infusion Pattern Provider", group.name().getString());
        // b sits at x = 1 and a at x = 2, so b comes first even though only a holds a pattern.
        assertEquals(List.of(b, a), groups.get(group));
        // The terminal's view of a's inventory shows the pattern inserted above in slot 0.
        assertEquals(ModRegistry.INFUSION_PATTERN.get(), a.getTerminalPatternInventory().getStackInSlot(0).getItem());
    }

    @Test
    void gemProviderItemTooltipHasItsInfoLine() {
        List<String> lines = new ItemStack(ModRegistry.GEM_PROVIDER_ITEM.get())
                .getTooltipLines(Item.TooltipContext.of(level), player, TooltipFlag.NORMAL).stream()
                .map(c -> c.getString()).toList();
        assertTrue(lines.contains("Runs gem upgrade and crush patterns with an adjacent Gem Case"), lines::toString);
    }

    /**
     * Encodes into a fresh buffer and decodes from the same one, as if the value were sent and
     * received.
     */
    private static <T> T viaNetwork(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = RegistryFriendlyByteBuf.create();
        codec.encode(buf, value);
        return codec.decode(buf);
    }

    @Test
    @SuppressWarnings("unchecked")
    void encodingsSurviveTheSavedAndNetworkCodecs() {
        ItemStack up = upgrade("sapphire", Purity.NORMAL), cr = crush(CrushMode.EXACT, "ruby", Purity.FLAWLESS);
        ItemStack inf = infusion(100);
        for (ItemStack s : List.of(up, cr, inf)) {
            // Each stack must come back through the saved codec with the same item and the same
            // components.
            assertTrue(ItemStack.isSameItemSameComponents(s, ItemStack.CODEC.decode(ItemStack.CODEC.encode(s))), s::toString);
        }
        var upEnc = up.get(ModRegistry.GEM_UPGRADE.get());
        var crEnc = cr.get(ModRegistry.GEM_CRUSH.get());
        var infEnc = inf.get(ModRegistry.INFUSION.get());
        assertEquals(upEnc, viaNetwork(GemUpgradeEncoding.STREAM_CODEC, upEnc));
        assertEquals(crEnc, viaNetwork(GemCrushEncoding.STREAM_CODEC, crEnc));
        assertEquals(infEnc, viaNetwork(InfusionEncoding.STREAM_CODEC, infEnc));

        // A saved infusion pattern with Eterna 101 does not decode.
        var tree = new LinkedHashMap<>((Map<String, Object>) ItemStack.CODEC.encode(inf));
        // Each level of the encoded tree is copied into a mutable map so eterna can be replaced
        // and the tree rebuilt; 100 round-trips above while 101 is refused.
        var comps = new LinkedHashMap<>((Map<String, Object>) tree.get("components"));
        var enc = new LinkedHashMap<>((Map<String, Object>) comps.get("zenmelor:infusion"));
        enc.put("eterna", 101);
        comps.put("zenmelor:infusion", enc);
        tree.put("components", comps);
        // Decoding fails with an exception rather than yielding a null or clamped value.
        assertThrows(IllegalArgumentException.class, () -> ItemStack.CODEC.decode(tree));
    }
}
