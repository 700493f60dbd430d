// Stand-in for Minecraft's EditBox: a one-line text field (typing appends, Backspace deletes the last character).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private @Nullable Component hint;
    private @Nullable Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, @Nullable EditBox previous, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        if (previous != null) {
            this.value = previous.value;
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (!next.equals(value)) {
            value = next;
            if (responder != null) {
                responder.accept(value);
            }
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    protected void onClick(MouseButtonEvent event) {
        setFocused(true);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !active) {
            return false;
        }
        // Editing only happens at the end of the text: Backspace drops the last character and
        // Delete is consumed with no effect, unlike Minecraft, which edits at a movable cursor and
        // supports selection.
        if (event.key() == KeyEvent.BACKSPACE && !value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return event.key() == KeyEvent.BACKSPACE || event.key() == KeyEvent.DELETE;
    }

    @Override
    public boolean charTyped(char c) {
        if (!isFocused() || !active || c < ' ' || c == '\u00A7' || c == 127) {
            return false;
        }
        setValue(value + c);
        return true;
    }

    @Override
    protected void extractWidget(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int tx = x, ty = y;
        if (bordered) {
            g.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.fill(x, y, x + width, y + height, 0xFF000000);
            tx += 4;
            ty += (height - 8) / 2;
        }
        int room = width - (bordered ? 8 : 0);
        if (value.isEmpty() && hint != null && !isFocused()) {
            g.text(font, hint, tx, ty, 0xFF555555, false);
        } else {
            String shown = value;
            while (font.width(shown) > room - Font.CHAR_WIDTH && !shown.isEmpty()) {
                shown = shown.substring(1);
            }
            // The cursor is a steady "_" after the visible tail of the text, where Minecraft
            // blinks it at the cursor position.
            g.text(font, shown + (isFocused() ? "_" : ""), tx, ty, textColor, true);
        }
    }
}
