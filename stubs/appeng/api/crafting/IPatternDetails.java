// Stand-in for AE2's IPatternDetails: a small working replacement written for this mod's calls.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import java.util.List;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public interface IPatternDetails {
    AEItemKey getDefinition();

    IInput[] getInputs();

    List<GenericStack> getOutputs();

    default boolean supportsPushInputsToExternalInventory() { return true; }

    default PatternDetailsTooltip getTooltip(Level level, TooltipFlag flags) {
        PatternDetailsTooltip tooltip = new PatternDetailsTooltip(PatternDetailsTooltip.OUTPUT_TEXT_PRODUCES);
        tooltip.addInputsAndOutputs(this);
        return tooltip;
    }

    interface IInput {
        GenericStack[] getPossibleInputs();

        long getMultiplier();

        boolean isValid(AEKey input, Level level);

        @Nullable AEKey getRemainingKey(AEKey template);
    }
}
