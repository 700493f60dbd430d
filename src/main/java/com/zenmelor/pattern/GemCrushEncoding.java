package com.zenmelor.pattern;

import appeng.api.stacks.AEItemKey;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.shadowsoffire.apotheosis.socket.gem.Purity;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * Component of {@link GemCrushPattern}: which gems are crushed into dust.
 *
 * @param gem the target for {@link CrushMode#EXACT}, empty otherwise
 * @param purity the purity input for {@link CrushMode#SAME_PURITY}
 */
public record GemCrushEncoding(CrushMode mode, Optional<AEItemKey> gem, Purity purity) {
    public static final Codec<GemCrushEncoding> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            CrushMode.CODEC.fieldOf("mode").forGetter(GemCrushEncoding::mode),
            AEItemKey.CODEC.optionalFieldOf("gem").forGetter(GemCrushEncoding::gem),
            Purity.CODEC.optionalFieldOf("purity", Purity.CRACKED).forGetter(GemCrushEncoding::purity)
    ).apply(inst, GemCrushEncoding::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, GemCrushEncoding> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public enum CrushMode implements StringRepresentable {
        /** Only the one encoded gem. */
        EXACT("exact"),
        /** Any gem of the encoded purity. */
        SAME_PURITY("same_purity"),
        /** Any gem at any purity. */
        ANY("any");

        /**
         * Encodings are stored by these serialized names, so renaming one breaks existing
         * patterns.
         */
        public static final Codec<CrushMode> CODEC = StringRepresentable.fromEnum(CrushMode::values);

        private final String name;

        CrushMode(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }

        public CrushMode next() {
            // Cycles and wraps around, so ANY.next() is EXACT.
            return values()[(ordinal() + 1) % values().length];
        }

        public static CrushMode byId(int id) {
            // floorMod wraps any id into range, for example -1 gives ANY and 3 gives EXACT.
            return values()[Math.floorMod(id, values().length)];
        }
    }

    /**
     * Dust produced by crushing one gem of the given purity; 1 when no purity is given.
     */
    public static int dustYield(Purity purity) {
        return switch (purity) {
            // There is no default branch, so every Purity constant must be listed here.
            case null -> 1;
            case CRACKED -> 1;
            case CHIPPED -> 1;
            case FLAWED -> 2;
            case NORMAL -> 3;
            case FLAWLESS -> 4;
            case PERFECT -> 5;
        };
    }
}
