/*
 * Implements a pattern input as a fixed array of candidate keys, each held as a GenericStack of
 * amount 1, plus a multiplier giving how many are needed. The three factories accept a single key,
 * a collection, or a MaterialChoice. isValid accepts a key that matches any candidate.
 */
package com.zenmelor.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.Collection;

import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * A pattern input that accepts any one of a fixed set of candidate keys, each counted once per
 * multiplier. Nothing is left behind after the input is consumed.
 */
public final class SimpleInput implements IPatternDetails.IInput {
    private final GenericStack[] candidates;
    private final long multiplier;

    private SimpleInput(GenericStack[] candidates, long multiplier) {
        // Every factory passes through here, so an empty collection or an empty MaterialChoice
        // fails at construction.
        if (candidates.length == 0) {
            throw new IllegalArgumentException("A pattern input needs at least one candidate");
        }
        this.candidates = candidates;
        this.multiplier = multiplier;
    }

    public static SimpleInput of(AEKey candidate, long multiplier) {
        // The quantity lives only in the multiplier: of(key, 3) stores one stack of amount 1 and
        // asks for three.
        return new SimpleInput(new GenericStack[] { new GenericStack(candidate, 1) }, multiplier);
    }

    /**
     * Candidates keep the collection's iteration order, so the first one is what getPossibleInputs
     * lists first.
     */
    public static SimpleInput of(Collection<? extends AEKey> candidates, long multiplier) {
        return new SimpleInput(
                candidates.stream().map(k -> new GenericStack(k, 1)).toArray(GenericStack[]::new),
                multiplier);
    }

    /**
     * The choice's count becomes the multiplier; a count of zero or below is passed through
     * unchanged.
     */
    public static SimpleInput of(MaterialChoice choice) {
        return of(choice.items(), choice.count());
    }

    @Override
    public GenericStack[] getPossibleInputs() {
        return candidates;
    }

    @Override
    public long getMultiplier() {
        return multiplier;
    }

    @Override
    public boolean isValid(AEKey input, Level level) {
        // Returns as soon as any candidate matches, so the order of candidates does not change the
        // result.
        for (GenericStack candidate : candidates) {
            if (input.matches(candidate)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public @Nullable AEKey getRemainingKey(AEKey template) {
        return null;
    }
}
