package com.zenmelor.encoder;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Status of the encoder's current selection. Drives the status line shown in the GUI. */
public enum EncoderStatus {
    OK,
    /** No sample item has been inserted. */
    NO_SAMPLE,
    /** The sample is not a socketable gem. */
    NOT_A_GEM,
    /** The gem's minimum purity is already Perfect. */
    GEM_ALREADY_PERFECT,
    /** The gem's purity has no upgrade recipe available. */
    NO_UPGRADE_RECIPE,
    /** There are no gems to crush. */
    NO_GEMS,
    /** The sample matches no infusion recipe. */
    NO_INFUSION_RECIPE,
    /** No recipe qualifies at the entered stats, so there is no result to encode. */
    STATS_OUT_OF_RANGE,
    /** The entered stats are valid but match a different recipe than the one selected. */
    STATS_OTHER_RECIPE,
    /** The entered Eterna exceeds the player's Max Eterna. */
    ETERNA_ABOVE_MAX;

    public boolean isOk() {
        return this == OK;
    }

    public Component text() {
        // The key comes from the constant name, so STATS_OUT_OF_RANGE reads
        // gui.zenmelor.status.stats_out_of_range. Renaming a constant needs a matching
        // translation key. Locale.ROOT keeps the lowercasing the same in every locale.
        return Component.translatable("gui.zenmelor.status." + name().toLowerCase(Locale.ROOT));
    }

    public static EncoderStatus byId(int id) {
        EncoderStatus[] v = values();
        // Ids are constant ordinals, so reordering the constants changes what stored ids mean.
        // Out-of-range ids fall back to NO_SAMPLE.
        return id >= 0 && id < v.length ? v[id] : NO_SAMPLE;
    }
}
