/*
 * Turns an item's gem upgrade component into a pattern with three inputs and one output. The
 * inputs are two of the encoded gem plus one of each material choice, and the output is the single
 * encoded gem. The constructor rejects missing components, invalid or already perfect input gems
 * and empty material choices. It also records the input gem's purity for the tooltip.
 */
package com.zenmelor.pattern;

import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apotheosis.socket.gem.Purity;
import dev.shadowsoffire.apotheosis.socket.gem.UnsocketedGem;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * A pattern for the gem case: merge two gems of a purity, with two materials,
 * into one gem of the next purity.
 */
public final class GemUpgradePattern extends ApotheoticPattern {
    private final GemUpgradeEncoding encoding;
    private final Purity fromPurity;

    public GemUpgradePattern(AEItemKey definition, Level level) {
        super(definition);
        var encoding = definition.get(ModRegistry.GEM_UPGRADE.get());
        if (encoding == null) {
            throw new IllegalArgumentException("Item does not contain a gem upgrade pattern: " + definition);
        }

        // Already perfect: nothing to merge.
        var gem = UnsocketedGem.of(encoding.input().toStack());
        // Validity and purity are checked on the input stack only; the output key is used exactly
        // as encoded.
        if (!gem.isValid() || gem.isPerfect()) {
            throw new IllegalArgumentException("Gem upgrade pattern references an unknown or perfect gem");
        }
        if (encoding.left().isEmpty() || encoding.right().isEmpty()) {
            throw new IllegalArgumentException("Gem upgrade pattern has no materials");
        }

        this.encoding = encoding;
        // The purity comes from the input gem; the tooltip shows it next to fromPurity.next(), for
        // example FLAWED → NORMAL.
        this.fromPurity = gem.purity();
        // Input order is the gem (GEMS_PER_UPGRADE, so 2), then the left material, then the right
        // material.
        inputs = new IInput[]{
                SimpleInput.of(encoding.input(), GemUpgradeEncoding.GEMS_PER_UPGRADE),
                SimpleInput.of(encoding.left()),
                SimpleInput.of(encoding.right())
        };
        outputs = List.of(new GenericStack(encoding.output(), 1));
    }

    public GemUpgradeEncoding encoding() {
        return encoding;
    }

    /** The purity step this pattern merges from. */
    public Purity fromPurity() {
        return fromPurity;
    }

    @Override
    protected Component machineName() {
        return Component.translatable("block.apotheosis.gem_case");
    }

    @Override
    protected void addProperties(PatternDetailsTooltip tooltip) {
        tooltip.addProperty(Component.translatable("tooltip.zenmelor.purity_upgrade"),
                fromPurity.toComponent()
                        .append(Component.literal(" \u2192 "))
                        .append(fromPurity.next().toComponent()));
        // Marks the pattern as accepting alternatives when either material choice lists more than
        // one item.
        if (encoding.left().items().size() > 1 || encoding.right().items().size() > 1) {
            tooltip.addProperty(Component.translatable("tooltip.zenmelor.accepts_alternatives"));
        }
    }
}
