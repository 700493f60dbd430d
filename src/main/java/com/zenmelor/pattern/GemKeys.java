package com.zenmelor.pattern;

import appeng.api.stacks.AEItemKey;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemItem;
import dev.shadowsoffire.apotheosis.socket.gem.GemRegistry;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/** {@link AEItemKey} helpers for gems. */
public final class GemKeys {
    private GemKeys() {
    }

    public static AEItemKey gem(Gem gem, Purity purity) {
        // Keys are built from a one-item stack, so the gem and purity decide the key.
        return AEItemKey.of(GemItem.createStack(gem, purity, 1));
    }

    public static AEItemKey dust() {
        return AEItemKey.of(Apoth.Items.GEM_DUST.value());
    }

    /** Every gem in the registry, in stable id order. */
    public static List<Gem> sortedGems() {
        List<Gem> gems = new ArrayList<>(GemRegistry.INSTANCE.getValues());
        // Sorting by the registry key string keeps the order stable across runs.
        gems.sort(Comparator.comparing(gem -> String.valueOf(GemRegistry.INSTANCE.getKey(gem))));
        return gems;
    }

    /**
     * Every gem at every purity at least as high as its minimum; with a purity set,
     * only that one.
     */
    public static List<AEItemKey> allGems(@Nullable Purity withPurity) {
        // Keeps insertion order and drops duplicate keys.
        Set<AEItemKey> gems = new LinkedHashSet<>();
        for (var gem : sortedGems()) {
            for (var purity : Purity.values()) {
                // A gem only counts at purities at or above its minimum; a requested purity
                // narrows this to a single step.
                if (purity.isAtLeast(gem.getMinPurity()) && (withPurity == null || purity == withPurity)) {
                    gems.add(gem(gem, purity));
                }
            }
        }
        // The result is an immutable copy.
        return List.copyOf(gems);
    }
}
