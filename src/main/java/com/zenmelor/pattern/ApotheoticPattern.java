package com.zenmelor.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Shared behaviour of the apotheotic pattern items: inputs and outputs,
 * identity by item definition, and appeng's standard tooltip layout, with the
 * subclass appending its item-specific properties.
 */
public abstract class ApotheoticPattern implements IPatternDetails {
    protected final AEItemKey definition;
    /**
     * Subclasses must assign inputs and outputs in their constructor; the defaults are empty.
     */
    protected IInput[] inputs = new IInput[0];
    protected List<GenericStack> outputs = List.of();

    protected ApotheoticPattern(AEItemKey definition) {
        this.definition = definition;
    }

    /** The machine the pattern runs in, shown in the tooltip. */
    protected abstract Component machineName();

    /** Item-specific tooltip rows, after input/output/machine. */
    protected abstract void addProperties(PatternDetailsTooltip tooltip);

    @Override
    public final AEItemKey getDefinition() {
        return definition;
    }

    @Override
    public final IInput[] getInputs() {
        // Returns the array itself, so a caller writing into it changes the pattern.
        return inputs;
    }

    @Override
    public final List<GenericStack> getOutputs() {
        return outputs;
    }

    @Override
    public final boolean supportsPushInputsToExternalInventory() {
        return false;
    }

    @Override
    public PatternDetailsTooltip getTooltip(Level level, TooltipFlag flags) {
        var tooltip = new PatternDetailsTooltip(PatternDetailsTooltip.OUTPUT_TEXT_PRODUCES);
        // Tooltip order is inputs and outputs, then the machine row, then the subclass rows.
        tooltip.addInputsAndOutputs(this);
        tooltip.addProperty(Component.translatable("tooltip.zenmelor.machine"),
                machineName().copy().withStyle(ChatFormatting.AQUA));
        addProperties(tooltip);
        return tooltip;
    }

    /** Patterns are identified by their item definition. */
    @Override
    public int hashCode() {
        return definition.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // The exact class must match, so patterns of different types with the same definition are
        // never equal; this stays consistent with hashCode, which uses only the definition.
        return o != null && o.getClass() == getClass()
                && ((ApotheoticPattern) o).definition.equals(definition);
    }
}
