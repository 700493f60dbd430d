// Stand-in for Minecraft's GuiGraphicsExtractor: paints GUI elements into a BufferedImage through a 2D pose.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private static boolean noFonts;
    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> tooltip = new ArrayList<>();
    private final List<Integer> tooltipColors = new ArrayList<>();
    private int tooltipX, tooltipY;

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
    }

    public BufferedImage image() {
        return image;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    private void applyPose() {
        g.setTransform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
    }

    /** Fills the rectangle between the two corners, alpha-blended over what is there. */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        applyPose();
        g.setColor(new Color(argb, true));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0 || text.isEmpty()) {
            return;
        }
        String s = Font.strip(text);
        if (shadow) {
            drawChars(s, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        }
        drawChars(s, x, y, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, styled(text.getStyle(), color), shadow);
    }

    /** The component's own colour wins over the given one; the given alpha is kept. */
    private static int styled(Style style, int color) {
        TextColor own = style.getColor();
        return own == null ? color : (color & 0xFF000000) | own.getValue();
    }

    private void drawChars(String s, int x, int y, int color) {
        applyPose();
        g.setColor(new Color(color, true));
        g.setFont(AWT_FONT);
        int cx = x;
        for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
            String ch = s.substring(i, s.offsetByCodePoints(i, 1));
            if (!noFonts) {
                try {
                    // Glyphs come from a 9 pt AWT monospaced font, not Minecraft's own font; after
                    // the first drawing failure the static flag stays set, and every later
                    // non-blank character becomes a filled 5x6 box.
                    g.drawString(ch, cx, y + 7);
                } catch (Throwable t) {
                    noFonts = true;
                }
            }
            if (noFonts && !ch.isBlank()) {
                g.fillRect(cx, y + 1, Font.CHAR_WIDTH - 1, 6);
            }
            cx += Font.CHAR_WIDTH;
        }
    }

    /** Draws the item as a 16x16 bordered square coloured from its id. */
    public void fakeItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        // An item shows as a 16x16 square whose colour is the low 24 bits of its registry id's
        // hash code, unlike Minecraft, which renders the item's model or sprite here.
        Object id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        int rgb = String.valueOf(id).hashCode() & 0xFFFFFF;
        fill(x, y, x + 16, y + 16, 0xFF202020);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
    }

    public void item(ItemStack stack, int x, int y) {
        fakeItem(stack, x, y);
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        setTooltip(x, y);
        for (FormattedCharSequence line : lines) {
            tooltip.add(line.getText());
            tooltipColors.add(styled(line.getStyle(), 0xFFFFFFFF));
        }
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        setTooltip(x, y);
        for (Component line : lines) {
            for (String part : line.getString().split("\n")) {
                tooltip.add(part);
                tooltipColors.add(styled(line.getStyle(), 0xFFFFFFFF));
            }
        }
    }

    private void setTooltip(int x, int y) {
        tooltip.clear();
        tooltipColors.clear();
        tooltipX = x;
        tooltipY = y;
    }

    /** Draws the recorded tooltip on top of everything, kept inside the image. */
    public void renderDeferredElements() {
        if (tooltip.isEmpty()) {
            return;
        }
        Font font = new Font();
        int w = 0;
        for (String line : tooltip) {
            w = Math.max(w, font.width(line));
        }
        int h = tooltip.size() * 10 - 2;
        int x = Math.max(4, Math.min(tooltipX + 12, image.getWidth() - w - 4));
        int y = Math.max(4, Math.min(tooltipY - 12, image.getHeight() - h - 4));
        pose.pushMatrix();
        pose.identity();
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        fill(x - 2, y - 2, x + w + 2, y + h + 2, 0x505000FF);
        fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xF0100010);
        for (int i = 0; i < tooltip.size(); i++) {
            text(font, tooltip.get(i), x, y + i * 10, tooltipColors.get(i), true);
        }
        pose.popMatrix();
    }
}
