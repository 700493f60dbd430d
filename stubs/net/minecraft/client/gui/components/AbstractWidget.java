// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen that draws itself and takes input.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public abstract class AbstractWidget {
    protected int x, y, width, height;
    protected Component message;
    public boolean active = true;
    public boolean visible = true;
    protected boolean isHovered;
    private boolean focused;
    private @Nullable Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public final void render(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        isHovered = isMouseOver(mouseX, mouseY);
        extractWidget(g, mouseX, mouseY, partialTick);
        // Only mouse hover brings up the tooltip here; Minecraft also shows it for a widget that
        // is focused from the keyboard.
        if (isHovered && tooltip != null) {
            Font font = Minecraft.getInstance().font;
            g.setTooltipForNextFrame(font, tooltip.toCharSequence(font), mouseX, mouseY);
        }
    }

    protected abstract void extractWidget(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (active && visible && event.button() == 0 && isMouseOver(event.x(), event.y())) {
            onClick(event);
            return true;
        }
        return false;
    }

    protected void onClick(MouseButtonEvent event) {
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setTooltip(@Nullable Tooltip tooltip) {
        this.tooltip = tooltip;
    }
}
