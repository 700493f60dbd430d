/*
 * Declares the data component stored on gem upgrade pattern items, with one codec for saving and
 * one for network sync.
 */
package com.zenmelor.pattern;

import appeng.api.stacks.AEItemKey;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Component of {@link GemUpgradePattern}: the input gem, the resulting gem and
 * the two material choices.
 */
public record GemUpgradeEncoding(AEItemKey input, AEItemKey output,
                                  MaterialChoice left, MaterialChoice right) {
    /**
     * All four fields are required, so decoding fails if any of them is absent.
     */
    public static final Codec<GemUpgradeEncoding> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            AEItemKey.CODEC.fieldOf("input").forGetter(GemUpgradeEncoding::input),
            AEItemKey.CODEC.fieldOf("output").forGetter(GemUpgradeEncoding::output),
            MaterialChoice.CODEC.fieldOf("left").forGetter(GemUpgradeEncoding::left),
            MaterialChoice.CODEC.fieldOf("right").forGetter(GemUpgradeEncoding::right)
    ).apply(inst, GemUpgradeEncoding::new));
    /**
     * Sends the same structure over the network by running the codec with registry access, so both
     * paths accept and reject the same data.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GemUpgradeEncoding> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /** Gems consumed per upgrade. */
    public static final int GEMS_PER_UPGRADE = 2;
}
