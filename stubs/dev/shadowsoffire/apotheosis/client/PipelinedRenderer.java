// Stand-in for Apotheosis' PipelinedRenderer: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apotheosis.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

public final class PipelinedRenderer {
    private PipelinedRenderer() {}

    /** Draws the item as a "ghost": the plain item, then a translucent grey wash over its 16x16 square. */
    public static void ghostFakeItem(GuiGraphicsExtractor gg, ItemStack stack, int x, int y) {
        gg.fakeItem(stack, x, y);
        gg.fill(x, y, x + 16, y + 16, 0x808B8B8B);
    }
}
