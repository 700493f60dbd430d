/*
 * Tests that the mod's three blocks keep their state through save and load, drop their contents
 * when broken, and link to the in-game guide. fillBlocks puts an encoder, a gem provider and an
 * infusion provider into a known state, with the provider's four emeralds held in its buffer, and
 * the save and break tests start from it. reload copies a block entity's saved data onto a new
 * block elsewhere. The guide tests click each screen's guide button and run the capture command,
 * then check the screenshots and chat lines it leaves.
 */
package com.zenmelor;

import static com.zenmelor.InfusionProviderTest.EMERALD;
import static com.zenmelor.InfusionProviderTest.P;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.core.definitions.AEItems;

import com.zenmelor.blockentity.EncoderBlockEntity;
import com.zenmelor.blockentity.GemProviderBlockEntity;
import com.zenmelor.blockentity.InfusionProviderBlockEntity;
import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apothic_enchanting.Ench;

import guideme.GuideScreen;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.Test;

/** Jobs 18-21: save and load, breaking blocks, the guide button and the guide screenshots. */
class SaveBreakGuideTest extends ModTest {
    private static final BlockPos E = new BlockPos(10, 64, 0), G = new BlockPos(20, 64, 0);
    private static final Identifier RUBY = Identifier.fromNamespaceAndPath("apotheosis", "ruby");

    /** Encoder, gem provider and infusion provider with contents; the provider's output stays buffered. */
    private InfusionProviderBlockEntity fillBlocks() {
        EncoderBlockEntity encoder = place(E, ModRegistry.PATTERN_ENCODER.get());
        encoder.getInventory().setItemDirect(EncoderBlockEntity.SLOT_SAMPLE, new ItemStack(Items.DIAMOND));
        encoder.getInventory().setItemDirect(EncoderBlockEntity.SLOT_BLANK, AEItems.BLANK_PATTERN.stack(5));
        encoder.setMode(EncoderBlockEntity.MODE_INFUSION);
        encoder.setStats(12, 5, 3);
        GemProviderBlockEntity gems = place(G, ModRegistry.GEM_PROVIDER.get());
        gems.setGemPattern(RUBY, 1, new ItemStack(ModRegistry.GEM_UPGRADE_PATTERN.get()));
        var be = InfusionProviderTest.provider(this, P, Ench.Blocks.RAVEN_ENCHANTING_TABLE.get());
        // This is enough fluid for 100 stored xp, as the load test's 100 - 69 after one push
        // shows.
        InfusionProviderTest.fill(this, P, InfusionProviderTest.xp(), 100 * 20, true);
        // Zero capacity keeps the pushed emeralds in the provider's buffer, so the save and break
        // tests find them there rather than in the network.
        be.getMainNode().getGrid().getStorageService().setCapacity(0);
        assertTrue(InfusionProviderTest.push(be));
        session.tick(2);
        return be;
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> T reload(BlockPos from, BlockPos to) {
        BlockEntity old = level.getBlockEntity(from);
        var out = TagValueOutput.create();
        old.saveCustomOnly(out);
        BlockEntity fresh = place(to, old.getBlockState().getBlock());
        fresh.loadCustomOnly(TagValueInput.create(out.buildResult()));
        return (T) fresh;
    }

    @Test
    void stateSurvivesSaveAndLoad() {
        fillBlocks();
        EncoderBlockEntity encoder = reload(E, E.offset(0, 0, 5));
        assertEquals(EncoderBlockEntity.MODE_INFUSION, encoder.getMode());
        assertEquals(List.of(12, 5, 3), List.of(encoder.getEterna(), encoder.getQuanta(), encoder.getArcana()));
        assertTrue(encoder.getSample().is(Items.DIAMOND));
        assertEquals(5, encoder.getInventory().getStackInSlot(EncoderBlockEntity.SLOT_BLANK).getCount());
        GemProviderBlockEntity gems = reload(G, G.offset(0, 0, 5));
        assertTrue(gems.getGemPattern(RUBY, 1).is(ModRegistry.GEM_UPGRADE_PATTERN.get()));
        InfusionProviderBlockEntity be = reload(P, P.offset(0, 0, 5));
        // After a few ticks the copy has the one pattern, the 31 xp left after one 69 xp push, and
        // four emeralds in its grid, which shows the buffer was saved too.
        session.tick(3);
        assertEquals(1, be.getPatternCount());
        assertEquals(100 - 69, be.getStoredXp());
        assertEquals(4, be.getMainNode().getGrid().getStorageService().getInventory().getAvailableStacks().get(EMERALD));
    }

    @Test
    void breakingDropsTheContents() {
        fillBlocks();
        // removeBlock, and destroyBlock with false, drop no block item, so the gem provider is the
        // only block in the drops. All three still drop their contents: the diamond and five
        // blanks, the gem pattern, and the infusion pattern with four buffered emeralds.
        level.removeBlock(E, false);
        level.destroyBlock(G, true);
        level.destroyBlock(P, false);
        Map<Item, Integer> drops = new HashMap<>();
        for (var e : level.getEntities()) {
            if (e instanceof ItemEntity item) drops.merge(item.getItem().getItem(), item.getItem().getCount(), Integer::sum);
        }
        assertEquals(Map.of(Items.DIAMOND, 1, AEItems.BLANK_PATTERN.asItem(), 5,
                ModRegistry.GEM_UPGRADE_PATTERN.get(), 1, ModRegistry.INFUSION_PATTERN.get(), 1, Items.EMERALD, 4,
                ModRegistry.GEM_PROVIDER.get().asItem(), 1), drops);
    }

    private void clickGuide(BlockPos pos, int w, int h, String page) {
        session.rightClick(pos);
        // Aims 11 px in from the right edge and 9 px below the top of a w by h panel centered on
        // screen. For the encoder's 210 x 248 panel that is x = (WIDTH - 210) / 2 + 199 and y =
        // (HEIGHT - 248) / 2 + 9.
        int x = (Minecraft.WIDTH - w) / 2 + w - 17 + 6, y = (Minecraft.HEIGHT - h) / 2 + 4 + 5;
        client.renderScreen(x, y);
        client.screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
        var guide = assertInstanceOf(GuideScreen.class, client.screen, page);
        // The page is looked up in the ae2 namespace, not the mod's, and it must have some text.
        assertEquals(Identifier.fromNamespaceAndPath("ae2", "zenmelor/" + page + ".md"), guide.getPageId());
        assertFalse(guide.getText().isBlank());
    }

    @Test
    void guideButtonOpensTheBlockPage() {
        place(E, ModRegistry.PATTERN_ENCODER.get());
        place(G, ModRegistry.GEM_PROVIDER.get());
        place(P, ModRegistry.INFUSION_PROVIDER.get());
        session.tick(1);
        clickGuide(E, 210, 248, "pattern_encoder");
        clickGuide(G, 188, 266, "gem_pattern_provider");
        clickGuide(P, 176, 196, "infusion_pattern_provider");
    }

    @Test
    void captureWritesTheGuideScreenshots() throws Exception {
        Path out = world.resolve("guide");
        // The capture writes under the folder named by this property. The property is cleared in
        // finally, even if the command throws, so it cannot leak into later tests.
        System.setProperty("zenmelor.outputDir", out.toString());
        try {
            client.runCommand("zenmelor capture");
            session.tick(150);
        } finally {
            System.clearProperty("zenmelor.outputDir");
        }
        // The capture builds its scene at fixed spots 20 blocks apart along x, with one block of
        // each kind.
        assertEquals(ModRegistry.PATTERN_ENCODER.get(), client.level.getBlockState(new BlockPos(100, 100, 100)).getBlock());
        assertEquals(ModRegistry.GEM_PROVIDER.get(), client.level.getBlockState(new BlockPos(120, 100, 100)).getBlock());
        assertEquals(ModRegistry.INFUSION_PROVIDER.get(), client.level.getBlockState(new BlockPos(140, 100, 100)).getBlock());
        // The English and Russian asset folders must each hold a 560 px wide setup shot of all
        // three blocks.
        for (String dir : List.of("zenmelor/assets/", "_ru_ru/zenmelor/assets/")) {
            for (String name : List.of("encoder", "gem_provider", "infusion_provider")) {
                assertEquals(560, ImageIO.read(out.resolve(dir + name + "_setup.png").toFile()).getWidth(), dir + name);
            }
        }
        var chat = client.gui.getChat().getMessages().stream().map(Component::getString).toList();
        // Exactly two chat lines are expected: a start notice and a closing one reporting all 3
        // done.
        assertEquals(2, chat.size(), chat::toString);
        assertTrue(chat.get(0).contains("Starting") && chat.get(1).contains("All 3"), chat::toString);
    }
}
