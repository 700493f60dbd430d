// Stand-in for Apotheosis' gem Purity: a small working replacement written for this mod's calls.
package dev.shadowsoffire.apotheosis.socket.gem;

import java.util.Locale;

import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;

public enum Purity {
    CRACKED(ChatFormatting.DARK_GRAY),
    CHIPPED(ChatFormatting.GRAY),
    FLAWED(ChatFormatting.GREEN),
    NORMAL(ChatFormatting.BLUE),
    FLAWLESS(ChatFormatting.DARK_PURPLE),
    PERFECT(ChatFormatting.GOLD);

    /** Encodes as the lower-case name. */
    public static final Codec<Purity> CODEC = Codec.STRING.xmap(s -> valueOf(s.toUpperCase(Locale.ROOT)), Purity::getSerializedName);

    private final ChatFormatting format;

    Purity(ChatFormatting format) {
        this.format = format;
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The next purity up; PERFECT stays PERFECT. */
    public Purity next() {
        return this == PERFECT ? PERFECT : values()[ordinal() + 1];
    }

    public boolean isAtLeast(Purity other) {
        return ordinal() >= other.ordinal();
    }

    public TextColor getColor() {
        return TextColor.fromLegacyFormat(format);
    }

    public MutableComponent toComponent() {
        return Component.translatable("purity.apotheosis." + getSerializedName()).withStyle(format);
    }
}
