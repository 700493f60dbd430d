package com.zenmelor.blockentity;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Why a provider's last crafting attempt produced nothing, shown on the screen. Ids are the
 * ordinals and are decoded via {@link #byId}.
 */
public enum ProviderProblem {
    /**
     * Ordinals are the ids decoded by byId, so reordering or inserting constants changes what
     * stored ids mean. NONE must stay first.
     */
    NONE,
    INVALID_INPUTS,
    NO_GEM_CASE,
    GEM_CASE_FULL,
    NO_ROOM_FOR_MATERIALS,
    UPGRADE_REJECTED,
    /** No enchanting table adjacent to the infusion provider. */
    NO_TABLE,
    /** No infusion recipe matches the table stats, or the result differs from the encoded output. */
    STATS_MISMATCH,
    /** Not enough xp (buffer, network and adjacent tanks) to cover the infusion cost. */
    NOT_ENOUGH_XP;

    /** Translation key is {@code gui.zenmelor.problem.<name>}. */
    public Component text() {
        return Component.translatable("gui.zenmelor.problem." + name().toLowerCase(Locale.ROOT));
    }

    public static ProviderProblem byId(int id) {
        ProviderProblem[] values = values();
        // An out-of-range id decodes as NONE.
        return id >= 0 && id < values.length ? values[id] : NONE;
    }
}
