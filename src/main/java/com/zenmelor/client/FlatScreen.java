package com.zenmelor.client;

import appeng.items.tools.GuideItem;

import guideme.GuidesCommon;
import guideme.PageAnchor;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;

/**
 * Shared flat-UI styling + helpers for the AE²-Apotheotic screens: a bordered panel with a thin
 * per-block accent bar, flat buttons, simple slot cells and centred, auto-fitting labels.
 */
abstract class FlatScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {

    /** Title / primary text. */
    protected static final int TEXT = 0xFF404040;
    protected static final int TEXT_GREEN = 0xFF1E7A1E;
    protected static final int TEXT_RED = 0xFFB02020;
    protected static final int TEXT_YELLOW = 0xFF9A7400;
    protected static final int TEXT_GRAY = 0xFF707070;
    /** Light text for dark button faces. */
    protected static final int TEXT_LIGHT = 0xFFE8E8E8;
    /** Dim text. */
    protected static final int TEXT_DIM = 0xFFA0A0A0;

    /** Tooltip wrap width (pixels). */
    protected static final int TOOLTIP_WIDTH = 200;

    /**
     * ARGB colour for the top bar and for the border of selected flat buttons.
     */
    protected final int accent;

    protected FlatScreen(T menu, Inventory inv, Component title, int w, int h, int accent) {
        super(menu, inv, title, w, h);
        this.accent = accent;
    }

    /** A bounded button with an optional hover tooltip. */
    protected Button button(int rx, int ry, int bw, int bh, Component label, @Nullable Component tip,
                            Button.OnPress onPress) {
        // rx and ry are relative to the panel, and the position is fixed when the button is built.
        var b = Button.builder(label, onPress).bounds(this.leftPos + rx, this.topPos + ry, bw, bh);
        if (tip != null) {
            b.tooltip(Tooltip.create(tip));
        }
        return this.addRenderableWidget(b.build());
    }

    /** Fire the server-side button-click path for this menu. */
    protected void sendButton(int id) {
        // Does nothing when there is no client or game mode.
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
        }
    }

    /** Play the standard UI click. */
    protected void clickSound() {
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    /** True while the local player is holding shift (for bulk-click variants). */
    protected boolean shiftDown() {
        return this.minecraft != null && this.minecraft.hasShiftDown();
    }

    /** Top-right "?" button that opens the in-game AE2 Guide on the per-block page for this screen. */
    protected void addGuideButton(String path) {
        button(this.imageWidth - 17, 4, 12, 11, Component.literal("?"),
                Component.translatable("gui.zenmelor.guide.tooltip"), b -> {
                    // Any Throwable while opening the guide is swallowed, so the click never
                    // breaks the screen.
                    try {
                        if (this.minecraft != null && this.minecraft.player != null) {
                            GuidesCommon.openGuide(this.minecraft.player, GuideItem.GUIDE_ID,
                                    PageAnchor.page(Identifier.fromNamespaceAndPath("ae2", path)));
                        }
                    } catch (Throwable ignored) {
                        // Failing to open the guide is ignored.
                    }
                });
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(gg, mouseX, mouseY, partialTick);
        int x = this.leftPos;
        int y = this.topPos;
        int r = x + this.imageWidth;
        int b = y + this.imageHeight;
        // One flat panel: thin black outline + white edge, a dark-gray rule, the gray body and the accent top bar.
        gg.fill(x, y, r, b, 0xFF000000);
        gg.fill(x + 1, y + 1, r - 1, b - 1, 0xFFFFFFFF);
        gg.fill(x + 2, y + 2, r - 1, b - 1, 0xFF555555);
        gg.fill(x + 2, y + 2, r - 2, b - 2, 0xFFC6C6C6);
        gg.fill(x + 2, y + 2, r - 2, y + 4, this.accent);
        extractPanel(gg, x, y);
        for (Slot s : this.menu.slots) {
            if (s.isActive()) {
                // Cells start one pixel up and left of the slot so the 18x18 frame surrounds the
                // 16x16 item.
                drawSlot(gg, x + s.x - 1, y + s.y - 1);
            }
        }
    }

    /** Hook for screen-specific flat areas (group boxes, etc.). */
    protected void extractPanel(GuiGraphicsExtractor gg, int x, int y) {
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        // Keeps the title clear of the guide button, which starts 17 px from the right edge.
        fitText(gg, this.title, this.titleLabelX, this.titleLabelY, this.imageWidth - this.titleLabelX - 20, TEXT);
        fitText(gg, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
                this.imageWidth - this.inventoryLabelX - 8, TEXT);
    }

    /** A flat 18x18 item cell. */
    protected static void drawSlot(GuiGraphicsExtractor gg, int x, int y) {
        // Dark on the top and left, white on the bottom and right, and a 16x16 gray centre give
        // the sunken look.
        gg.fill(x, y, x + 18, y + 18, 0xFF373737);
        gg.fill(x + 1, y + 1, x + 18, y + 18, 0xFFFFFFFF);
        gg.fill(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
    }

    /** A flat inset sub-panel (group box). */
    protected static void drawInset(GuiGraphicsExtractor gg, int x, int y, int x2, int y2) {
        gg.fill(x, y, x2, y2, 0xFF373737);
        gg.fill(x + 1, y + 1, x2, y2, 0xFFFFFFFF);
        gg.fill(x + 1, y + 1, x2 - 1, y2 - 1, 0xFF2B2B2E);
    }

    /**
     * A flat button: dark face with a light border while hovered. Selected tabs take the accent border;
     * disabled keeps the look but dims the text.
     */
    protected void drawFlatButton(GuiGraphicsExtractor gg, int x, int y, int w, int h, Component label,
                                  boolean hovered, boolean enabled, boolean selected) {
        int border = selected ? this.accent : (hovered && enabled ? 0xFFB0B0B0 : 0xFF1A1A1A);
        int face = selected ? 0xFF4A4458 : !enabled ? 0xFF3A3A3A : hovered ? 0xFF6A6A6A : 0xFF505050;
        gg.fill(x, y, x + w, y + h, border);
        gg.fill(x + 1, y + 1, x + w - 1, y + h - 1, face);
        if (!selected && enabled) {
            gg.fill(x + 1, y + 1, x + w - 1, y + 2, 0x40FFFFFF); // Subtle top highlight.
        }
        int color = !enabled ? 0xFF7A7A7A : TEXT_LIGHT;
        int avail = w - 4;
        int tw = Math.min(this.font.width(label), avail);
        // Centres on the drawn width, capped at w - 4. A 20 px label on a 40 px button starts 10
        // px in, and (h - 8) / 2 centres the 8 px text row.
        fitText(gg, label, x + (w - tw) / 2, y + (h - 8) / 2, avail, color);
    }

    /**
     * Draw {@code text} no wider than {@code maxWidth}: the full string when it fits, otherwise scaled down
     * (to no less than 60%) and, if still too wide, clipped with an ellipsis.
     */
    protected void fitText(GuiGraphicsExtractor gg, Component text, int x, int y, int maxWidth, int color) {
        int w = this.font.width(text);
        // A non-positive maxWidth draws the text unscaled and unclipped rather than dividing by
        // it.
        if (w <= maxWidth || maxWidth <= 0) {
            gg.text(this.font, text, x, y, color, false);
            return;
        }
        // Shrink only as far as needed, but never below 60%. Example: maxWidth 60, width 80 gives
        // s = 0.75; width 120 gives 0.5, which is held at 0.6.
        float s = Math.max(0.6F, (float) maxWidth / w);
        gg.pose().pushMatrix();
        // Moves the scaled text down by half the height it lost, so it stays vertically centred on
        // the 8 px line. At s = 0.6 that is 1.6 px.
        gg.pose().translate(x, y + (1.0F - s) * 4.0F);
        gg.pose().scale(s, s);
        // The width available in scaled units. At s = 0.75 it is 80, so an 80 px label fits whole.
        // At s = 0.6 it is 100, so a 120 px label still gets clipped. Rounded, as the float
        // division can land just below a whole width.
        int budget = Math.round(maxWidth / s);
        if (w <= budget) {
            gg.text(this.font, text, 0, 0, color, false);
            // Every path that pushed the matrix must pop it before returning.
            gg.pose().popMatrix();
            return;
        }
        String plain = text.getString();
        // The clip is taken from the plain string, leaving room for the ellipsis, and only the
        // top-level style is put back on it.
        String clipped = this.font.plainSubstrByWidth(plain, budget - this.font.width("\u2026")) + "\u2026";
        gg.text(this.font, Component.literal(clipped).withStyle(text.getStyle()), 0, 0, color, false);
        gg.pose().popMatrix();
    }

    /** Centre-aligned line at an absolute-x centre. */
    protected void centeredText(GuiGraphicsExtractor gg, Component c, int cx, int ry, int color) {
        gg.text(this.font, c, cx - this.font.width(c) / 2, ry, color, false);
    }

    /** Centred, never-overflowing line. */
    protected void centeredFit(GuiGraphicsExtractor gg, Component c, int cx, int ry, int maxWidth, int color) {
        int w = this.font.width(c);
        // Using the capped width keeps scaled or clipped text centred on cx.
        fitText(gg, c, cx - Math.min(w, maxWidth) / 2, ry, maxWidth, color);
    }

    /** Word-wrap a tooltip body and show it. */
    protected void tooltip(GuiGraphicsExtractor gg, Component body, int mouseX, int mouseY) {
        List<FormattedCharSequence> lines = this.font.split(body, TOOLTIP_WIDTH);
        gg.setTooltipForNextFrame(this.font, lines, mouseX, mouseY);
    }

    /** Container-relative hit test with an explicit size. */
    protected boolean inside(int rx, int ry, int w, int h, double mouseX, double mouseY) {
        // The hit test is relative to the panel's top-left corner, like the button coordinates.
        return this.isHovering(rx, ry, w, h, mouseX, mouseY);
    }
}
