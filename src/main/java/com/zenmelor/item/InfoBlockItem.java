/*
 * Adds one grey, translated tooltip line under whatever the base block item already shows, using a
 * translation key fixed when the item is built.
 */
package com.zenmelor.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/** A block item with one extra, translated tooltip line. */
public class InfoBlockItem extends BlockItem {

    /**
     * Translation key for the extra line, turned into a translatable component each time the
     * tooltip is built.
     */
    private final String infoKey;

    public InfoBlockItem(Block block, Item.Properties properties, String infoKey) {
        super(block, properties);
        this.infoKey = infoKey;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Added after the base item's lines, so the info line follows them.
        tooltip.add(Component.translatable(infoKey).withStyle(ChatFormatting.GRAY));
    }
}
