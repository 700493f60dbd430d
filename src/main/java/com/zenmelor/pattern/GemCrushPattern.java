/*
 * Turns an item's gem crushing component into a pattern with one input, which may be any gem the
 * mode allows, and gem dust as output. The constructor resolves the candidate list once. It
 * rejects components that are missing, point at an invalid gem or match no gem, and keeps only the
 * candidate count for the tooltip.
 */
package com.zenmelor.pattern;

import appeng.api.crafting.PatternDetailsTooltip;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apotheosis.socket.gem.UnsocketedGem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * A pattern for the gem pattern provider: crush gems into dust. The encoding's
 * mode decides which gems are accepted as input.
 */
public final class GemCrushPattern extends ApotheoticPattern {
    private final GemCrushEncoding encoding;
    /** How many gem keys the pattern accepts as input. */
    private final int candidateCount;

    public GemCrushPattern(AEItemKey definition, Level level) {
        super(definition);
        var encoding = definition.get(ModRegistry.GEM_CRUSH.get());
        if (encoding == null) {
            throw new IllegalArgumentException("Item does not contain a gem crushing pattern: " + definition);
        }

        // EXACT needs a gem that UnsocketedGem reports as valid. SAME_PURITY takes every
        // registered gem at the encoded purity where that purity meets the gem's minimum. ANY
        // takes each gem at each purity it allows.
        List<AEItemKey> gems = switch (encoding.mode()) {
            case EXACT -> {
                var gem = encoding.gem().orElseThrow(
                        () -> new IllegalArgumentException("Exact crushing pattern without a gem"));
                if (!UnsocketedGem.of(gem.toStack()).isValid()) {
                    throw new IllegalArgumentException("Crushing pattern references an unknown gem");
                }
                yield List.of(gem);
            }
            case SAME_PURITY -> GemKeys.allGems(encoding.purity());
            case ANY -> GemKeys.allGems(null);
        };

        // Can happen for SAME_PURITY when no gem allows the encoded purity, or when the gem
        // registry is empty.
        if (gems.isEmpty()) {
            throw new IllegalArgumentException("No gems match the crushing pattern");
        }
        this.encoding = encoding;
        this.candidateCount = gems.size();
        // A single input whose key may be any of the candidates, with 1 passed as the amount.
        inputs = new IInput[]{SimpleInput.of(gems, 1)};
        // The dust amount comes from the encoding's purity field in every mode; FLAWLESS gives 4
        // dust per gem, and a missing purity decodes as CRACKED, giving 1.
        outputs = List.of(new GenericStack(GemKeys.dust(), GemCrushEncoding.dustYield(encoding.purity())));
    }

    public GemCrushEncoding encoding() {
        return encoding;
    }

    @Override
    protected Component machineName() {
        return Component.translatable("block.zenmelor.gem_pattern_provider");
    }

    @Override
    protected void addProperties(PatternDetailsTooltip tooltip) {
        Component mode = switch (encoding.mode()) {
            case EXACT -> Component.translatable("gui.zenmelor.crush_mode.exact");
            case SAME_PURITY -> Component.translatable("gui.zenmelor.crush_mode.same_purity",
                    encoding.purity().toComponent());
            case ANY -> Component.translatable("gui.zenmelor.crush_mode.any");
        };
        tooltip.addProperty(Component.translatable("tooltip.zenmelor.crush_mode"),
                mode.copy().withStyle(ChatFormatting.YELLOW));

        // EXACT always resolves to one candidate, so this row appears only for the broader modes
        // when more than one gem matches.
        if (candidateCount > 1) {
            tooltip.addProperty(Component.translatable("tooltip.zenmelor.candidates", candidateCount));
        }
    }
}
