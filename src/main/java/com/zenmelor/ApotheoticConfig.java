/*
 * Defines the mod's server config as a NeoForge spec, built once in the static initializer. It
 * holds three infusion settings, each exposed as a typed value handle next to the finished spec.
 * The buffer-capacity accessor falls back to the declared default when reading the live value
 * throws IllegalStateException.
 */
package com.zenmelor;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server configuration, registered from {@link ZenmeLor}'s constructor. */
public final class ApotheoticConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue INFUSION_REQUIRES_XP;
    public static final ModConfigSpec.DoubleValue INFUSION_XP_MULTIPLIER;
    public static final ModConfigSpec.IntValue XP_BUFFER_CAPACITY;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // The push/pop pair nests the three keys under one section, e.g. infusion.bufferCapacity,
        // and must be closed before build().
        builder.push("infusion");
        INFUSION_REQUIRES_XP = builder.comment(
                        "If true, the Infusion Pattern Provider charges experience for every infusion, like the enchanting table does.")
                .define("requiresExperience", true);
        INFUSION_XP_MULTIPLIER = builder.comment(
                        "Multiplier applied to the experience cost of an infusion (the base cost matches the enchanting table).")
                .defineInRange("experienceMultiplier", 1.0, 0.0, 100.0);
        XP_BUFFER_CAPACITY = builder.comment(
                        "How many experience points the Infusion Pattern Provider can keep in its internal buffer.")
                .defineInRange("bufferCapacity", 1_000_000, 0, 100_000_000);
        builder.pop();

        SPEC = builder.build();
    }

    private ApotheoticConfig() {}

    /** Safe accessor usable before (or without) the config being loaded. */
    public static int xpBufferCapacity() {
        try {
            return XP_BUFFER_CAPACITY.get();
        } catch (IllegalStateException ignored) {
            return XP_BUFFER_CAPACITY.getDefault();
        }
    }
}
