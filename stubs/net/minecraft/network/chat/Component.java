// Stand-in for Minecraft's Component: a text made of literal or translated parts with styles.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The text of this component alone, without siblings (translation resolved). */
    String getOwnText();

    /** The full text: own text followed by every sibling's text. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getOwnText());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();
}
