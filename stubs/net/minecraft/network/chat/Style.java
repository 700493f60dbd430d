// Stand-in for Minecraft's Style: colour and formatting flags of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold, boolean italic, boolean underlined, boolean strikethrough) {
    public static final Style EMPTY = new Style(null, false, false, false, false);

    public TextColor getColor() {
        return color;
    }

    public Style withColor(TextColor c) {
        return new Style(c, bold, italic, underlined, strikethrough);
    }

    public Style withColor(ChatFormatting format) {
        return withColor(TextColor.fromLegacyFormat(format));
    }

    public Style withBold(boolean b) {
        return new Style(color, b, italic, underlined, strikethrough);
    }

    public Style withItalic(boolean i) {
        return new Style(color, bold, i, underlined, strikethrough);
    }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true);
            case OBFUSCATED -> this;
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }

    /** This style with anything it leaves unset taken from the parent style. */
    public Style applyTo(Style parent) {
        // A child's false never clears a parent's true here; in Minecraft unset flags are null and
        // an explicit false wins.
        return new Style(color != null ? color : parent.color, bold || parent.bold, italic || parent.italic,
                underlined || parent.underlined, strikethrough || parent.strikethrough);
    }
}
