// Stand-in for AE2's PatternDetailsTooltip: a small working replacement written for this mod's calls.
package appeng.api.crafting;

import appeng.api.stacks.GenericStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public final class PatternDetailsTooltip {
    public static final Component OUTPUT_TEXT_PRODUCES = Component.literal("Produces");

    public record Property(Component name, @Nullable Component value) {
    }

    private final Component outputMethod;
    private final List<GenericStack> inputs = new ArrayList<>();
    private final List<GenericStack> outputs = new ArrayList<>();
    private final List<Property> properties = new ArrayList<>();

    public PatternDetailsTooltip(Component outputMethod) { this.outputMethod = outputMethod; }

    /** Each input as its first candidate times the multiplier, then every output. */
    public void addInputsAndOutputs(IPatternDetails details) {
        for (IPatternDetails.IInput input : details.getInputs()) {
            GenericStack first = input.getPossibleInputs()[0];
            inputs.add(new GenericStack(first.what(), first.amount() * input.getMultiplier()));
        }
        outputs.addAll(details.getOutputs());
    }

    public void addProperty(Component name) { properties.add(new Property(name, null)); }
    public void addProperty(Component name, Component value) { properties.add(new Property(name, value)); }

    /** The tooltip as plain text rows. */
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (GenericStack s : inputs) lines.add("Input: " + s.amount() + " x " + s.what().getDisplayName().getString());
        for (GenericStack s : outputs) {
            lines.add(outputMethod.getString() + ": " + s.amount() + " x " + s.what().getDisplayName().getString());
        }
        for (Property p : properties) {
            lines.add(p.name().getString() + (p.value() == null ? "" : ": " + p.value().getString()));
        }
        return lines;
    }
}
