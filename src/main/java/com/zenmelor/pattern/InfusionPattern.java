/*
 * Builds a crafting pattern from an item key that carries the infusion data component. It has two
 * inputs: one of the encoded input item, and any enchanting fuel counted by
 * InfusionEncoding.LAPIS_COST. It has a single output stack. The stored encoding is kept so the
 * tooltip can show its eterna, quanta and arcana values, its experience cost and its recipe id.
 */
package com.zenmelor.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import com.zenmelor.registry.ModRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.Tags;

public final class InfusionPattern extends ApotheoticPattern {
    private final InfusionEncoding encoding;

    public InfusionPattern(AEItemKey what, Level level) {
        super(what);

        // A key without the infusion component cannot become a pattern, so construction throws
        // instead of leaving the encoding null.
        InfusionEncoding data = what.get(ModRegistry.INFUSION.get());
        if (data == null) {
            throw new IllegalArgumentException("Item does not contain an infusion pattern: " + what);
        }
        this.encoding = data;

        // Input order is fixed: slot 0 is the encoded item taken once, and slot 1 accepts any fuel
        // key with the lapis cost as its multiplier.
        this.inputs = new IPatternDetails.IInput[] {
                SimpleInput.of(data.input(), 1),
                SimpleInput.of(enchantingFuels(), InfusionEncoding.LAPIS_COST)
        };
        // Clamps the output amount to at least one, so an encoded count of 0 or -3 still yields a
        // stack of 1.
        this.outputs = List.of(new GenericStack(data.output(), Math.max(1, data.outputCount())));
    }

    public InfusionEncoding encoding() {
        return encoding;
    }

    /**
     * Every item in the ENCHANTING_FUELS tag, without duplicates.
     */
    public static List<AEItemKey> enchantingFuels() {
        // The list check keeps the tag's iteration order and adds each key once; it is a linear
        // scan, which suits a short tag.
        List<AEItemKey> fuels = new ArrayList<>();
        for (var holder : BuiltInRegistries.ITEM.getTagOrEmpty(Tags.Items.ENCHANTING_FUELS)) {
            // Items with no key come back as null and are skipped.
            AEItemKey key = AEItemKey.of(holder.value());
            if (key != null && !fuels.contains(key)) {
                fuels.add(key);
            }
        }
        // This fallback keeps the list non-empty, which SimpleInput.of needs, since its
        // constructor throws on zero candidates.
        if (fuels.isEmpty()) {
            // Empty tag: fall back to vanilla lapis
            fuels.add(AEItemKey.of(Items.LAPIS_LAZULI));
        }
        return fuels;
    }

    @Override
    protected Component machineName() {
        // The translation key belongs to another mod's namespace, so the label resolves only when
        // that mod supplies the entry.
        return Component.translatable("block.apothic_enchanting.raven_enchanting_table");
    }

    @Override
    protected void addProperties(PatternDetailsTooltip tooltip) {
        // Properties are added in a fixed order: eterna, quanta, arcana, experience cost, then
        // recipe id, each with its own colour.
        tooltip.addProperty(Component.translatable("gui.zenmelor.eterna"),
                Component.literal(String.valueOf(encoding.eterna())).withStyle(ChatFormatting.GREEN));
        tooltip.addProperty(Component.translatable("gui.zenmelor.quanta"),
                Component.literal(String.valueOf(encoding.quanta())).withStyle(ChatFormatting.RED));
        tooltip.addProperty(Component.translatable("gui.zenmelor.arcana"),
                Component.literal(String.valueOf(encoding.arcana())).withStyle(ChatFormatting.DARK_PURPLE));
        // The cost is passed as the single argument of the xp_points translation rather than
        // concatenated, so language files place the number.
        tooltip.addProperty(Component.translatable("tooltip.zenmelor.xp_cost"),
                Component.translatable("gui.zenmelor.xp_points", encoding.xpCost())
                        .withStyle(ChatFormatting.YELLOW));
        tooltip.addProperty(Component.translatable("tooltip.zenmelor.recipe"),
                Component.literal(encoding.recipe().toString()).withStyle(ChatFormatting.DARK_GRAY));
    }
}
