/*
 * Declares the data component stored on infusion pattern items, with one codec for saving and one
 * for network sync.
 */
package com.zenmelor.pattern;

import appeng.api.stacks.AEItemKey;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * Component of the infusion pattern: input and output items, the recipe id,
 * the required enchanting stats and the XP cost.
 *
 * @param recipe Apothic Enchanting infusion recipe id
 */
public record InfusionEncoding(AEItemKey input, AEItemKey output, int outputCount, Identifier recipe,
                                int eterna, int quanta, int arcana, int xpCost) {
    /**
     * On decode, output_count defaults to 1 and xp_cost to 0 when absent. Eterna, quanta and
     * arcana must lie in 0 to 100, so a stored 120 fails to decode. The record constructor itself
     * checks nothing, so values built in code are not range-checked.
     */
    public static final Codec<InfusionEncoding> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            AEItemKey.CODEC.fieldOf("input").forGetter(InfusionEncoding::input),
            AEItemKey.CODEC.fieldOf("output").forGetter(InfusionEncoding::output),
            Codec.INT.optionalFieldOf("output_count", 1).forGetter(InfusionEncoding::outputCount),
            Identifier.CODEC.fieldOf("recipe").forGetter(InfusionEncoding::recipe),
            Codec.intRange(0, 100).fieldOf("eterna").forGetter(InfusionEncoding::eterna),
            Codec.intRange(0, 100).fieldOf("quanta").forGetter(InfusionEncoding::quanta),
            Codec.intRange(0, 100).fieldOf("arcana").forGetter(InfusionEncoding::arcana),
            Codec.INT.optionalFieldOf("xp_cost", 0).forGetter(InfusionEncoding::xpCost)
    ).apply(inst, InfusionEncoding::new));
    /**
     * Network sync goes through the same codec, so the same defaults and ranges apply on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, InfusionEncoding> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /** Lapis consumed per infusion. */
    public static final int LAPIS_COST = 3;
}
