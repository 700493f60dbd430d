// Stand-in for Minecraft's FormattedCharSequence: one styled run of text (e.g. a wrapped tooltip line).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    String getText();

    Style getStyle();

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            public String getText() {
                return text;
            }

            public Style getStyle() {
                return style;
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }
}
