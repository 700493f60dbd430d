// Stand-in for Minecraft's Font: a fixed-width font (6 px per character, 9 px lines) for layout and wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /** The text without legacy formatting codes (section sign + one character). */
    public static String strip(String text) {
        return text.replaceAll("\u00A7.?", "");
    }

    public int width(String text) {
        String s = strip(text);
        // Each code point counts as a fixed 6 px here, so "abc" is 18 px, unlike Minecraft, where
        // each glyph's own advance sets the width and narrow letters such as "i" take less room.
        return s.codePointCount(0, s.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            if (width(text.substring(0, next)) > maxWidth) {
                break;
            }
            end = next;
        }
        return text.substring(0, end);
    }

    /** Word-wraps to lines no wider than maxWidth; explicit newlines break too, and long words are cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(FormattedCharSequence.forward(line, text.getStyle()));
                }
                line = word;
                while (width(line) > maxWidth && maxWidth >= CHAR_WIDTH) {
                    String head = plainSubstrByWidth(line, maxWidth);
                    lines.add(FormattedCharSequence.forward(head, text.getStyle()));
                    line = line.substring(head.length());
                }
            }
            lines.add(FormattedCharSequence.forward(line, text.getStyle()));
        }
        return lines;
    }
}
