/*
 * Draws the encoder menu as a three-tab screen for upgrade, crush and infusion, and turns clicks
 * into numbered button ids that it passes to sendButton. Each frame, extractLabels clears the zone
 * list, and the tab's draw methods register rectangles with an optional tooltip and click action
 * while they paint. mouseClicked and extractTooltip then walk that same list, so input always
 * matches the last drawn frame. Every shown value is read from the menu: its data slots through
 * get with the D_ constants, plus mode(), status(), canEncode() and xpCost().
 */
package com.zenmelor.client;

import com.zenmelor.blockentity.EncoderBlockEntity;
import com.zenmelor.encoder.EncoderLogic;
import com.zenmelor.encoder.EncoderStatus;
import com.zenmelor.menu.EncoderMenu;
import com.zenmelor.pattern.GemCrushEncoding;
import com.zenmelor.pattern.GemKeys;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.apotheosis.socket.gem.GemItem;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;
import dev.shadowsoffire.apothic_enchanting.Ench;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Screen for encoding Apotheosis gem processes onto blank patterns.
 * <ul>
 * <li>Upgrade tab: purity chips, material/recipe selectors and a chain hint.</li>
 * <li>Crush tab: purity chips, the dust yield and the crush mode buttons.</li>
 * <li>Infusion tab: recipe variant navigation, clickable stat bars with
 * step buttons, the XP cost and an "Auto" button.</li>
 * </ul>
 */
public class EncoderScreen extends FlatScreen<EncoderMenu> {
    /**
     * A rectangle whose x is measured from leftPos, as the fraction in mouseClicked shows. A null
     * tooltip shows nothing on hover. A null action makes mouseClicked skip the zone, so a later
     * zone or the superclass gets the click.
     */
    private record Zone(int x, int y, int w, int h, @Nullable Component tooltip,
            @Nullable ClickAction action) {}

    @FunctionalInterface
    private interface ClickAction {
        /**
         * frac is the click's horizontal offset divided by the zone width, running from about 0 at
         * the left edge to about 1 at the right edge; only the stat bars use it.
         */
        void click(double frac);
    }

    private static final int ACCENT = 0xFF8A4FD0;
    /**
     * Bounds of the inset content panel; the status strip is drawn just below PANEL_Y1.
     */
    private static final int PANEL_X0 = 7, PANEL_Y0 = 33, PANEL_X1 = 203, PANEL_Y1 = 114;
    private static final int CONTENT_X = 42;

    /**
     * STAT_ROWS, STAT_KEYS and STAT_COLORS share one stat index, 0 to 2 for eterna, quanta and
     * arcana, and the same index feeds the stat button id arithmetic.
     */
    private static final int[] STAT_ROWS = {60, 74, 88};
    private static final String[] STAT_KEYS = {"eterna", "quanta", "arcana"};
    private static final int[] STAT_COLORS = {0xFF4FC94F, 0xFFE05050, 0xFFB06FF0};
    private static final int BAR_X = 76, BAR_W = 80; // 0..100 maps across the bar

    /**
     * The tab index i is both the value compared with menu.mode() and the offset sent as BTN_MODE
     * + i, so this order must match the menu's mode numbers; it also builds the translation keys.
     */
    private static final String[] MODES = { "upgrade", "crush", "infusion" };

    /**
     * Rebuilt on every label pass; registration order decides which zone wins a click or a
     * tooltip.
     */
    private final List<Zone> zones = new ArrayList<>();
    /**
     * Indexed like MODES.
     */
    private final ItemStack[] tabIcons = new ItemStack[3];

    public EncoderScreen(EncoderMenu menu, Inventory inventory, Component title) {
        // The title argument is not used; the superclass gets a fixed translatable title and a 210
        // by 248 size.
        super(menu, inventory, Component.translatable("gui.zenmelor.title.encoder"), 210, 248, ACCENT);
        this.inventoryLabelX = 24;
        this.inventoryLabelY = 156;
        var gems = GemKeys.sortedGems();
        // The upgrade tab shows a flawless stack of the first sorted gem, or the plain gem item
        // when GemKeys has no gems.
        this.tabIcons[0] = gems.isEmpty()
                ? new ItemStack(Apoth.Items.GEM.value())
                : GemItem.createStack(gems.getFirst(), Purity.FLAWLESS, 1);
        this.tabIcons[1] = new ItemStack(Apoth.Items.GEM_DUST.value());
        this.tabIcons[2] = new ItemStack(Ench.Items.RAVEN_ENCHANTING_TABLE.value());
    }

    @Override
    protected void init() {
        super.init();
        addGuideButton("zenmelor/pattern_encoder.md");
    }

    @Override
    protected void extractPanel(GuiGraphicsExtractor g, int left, int top) {
        drawInset(g, left + PANEL_X0, top + PANEL_Y0, left + PANEL_X1, top + PANEL_Y1);
        // Vertical divider between content area and narrow left information/input column.
        g.fill(left + 37, top + PANEL_Y0 + 3, left + 38, top + PANEL_Y1 - 3, 0xFF4A4A50);
        // The tab backgrounds use the same 66 px spacing as drawTabs. The active tab is drawn 17
        // px tall with an accent strip on top; inactive tabs are inset by 2 px and lighter.
        int mode = menu.mode();
        for (int i = 0; i < 3; i++) {
            int tx = left + 8 + i * 66;
            int ty = top + 17;
            if (i == mode) {
                g.fill(tx, ty, tx + 62, ty + 17, 0xFF373737);
                g.fill(tx + 1, ty + 1, tx + 61, ty + 17, 0xFF2B2B2E);
                g.fill(tx + 1, ty + 1, tx + 61, ty + 3, ACCENT);
            } else {
                g.fill(tx, ty + 2, tx + 62, ty + 16, 0xFF373737);
                g.fill(tx + 1, ty + 3, tx + 61, ty + 16, 0xFF8B8B8B);
                g.fill(tx + 1, ty + 3, tx + 61, ty + 4, 0xFFAAAAAA);
            }
        }
        // Only the background colour c[0] is used here; drawStatus paints the text in c[1].
        var c = statusColors();
        g.fill(left + PANEL_X0, top + PANEL_Y1 + 3, left + PANEL_X1, top + PANEL_Y1 + 15, 0xFF373737);
        g.fill(left + PANEL_X0 + 1, top + PANEL_Y1 + 4, left + PANEL_X1 - 1, top + PANEL_Y1 + 14, c[0]);
    }

    /**
     * Returns {background, text}: red when the status is not ok, amber when the status is ok but
     * encoding is not possible, green otherwise. A bad status is checked first, so it outranks a
     * missing blank.
     */
    private int[] statusColors() {
        if (!menu.status().isOk()) return new int[] { 0xFF4D2323, 0xFFFF9C9C };
        if (!menu.canEncode()) return new int[] { 0xFF4D4223, 0xFFF5DC8C };
        return new int[] { 0xFF234D2A, 0xFF9CF0A8 };
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        super.extractLabels(g, mouseX, mouseY);
        // The list must be cleared before the draw methods append to it; otherwise zones from
        // earlier frames would pile up and keep taking clicks.
        zones.clear();
        drawTabs(g, mouseX, mouseY);

        // Label beside the sample slot, shown on every tab.
        fitText(g, Component.translatable("gui.zenmelor.sample"), 10, 60, 26, TEXT_DIM);

        // Upgrade and crush have their own layouts; any other mode falls through to infusion.
        switch (menu.mode()) {
            case EncoderBlockEntity.MODE_UPGRADE -> drawUpgrade(g, mouseX, mouseY);
            case EncoderBlockEntity.MODE_CRUSH -> drawCrush(g, mouseX, mouseY);
            default -> drawInfusion(g, mouseX, mouseY);
        }
        // The status line and the encode button are drawn on every tab, after the tab content.
        drawStatus(g);
        drawEncodeButton(g, mouseX, mouseY);
    }

    private void drawTabs(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int active = menu.mode();
        for (int i = 0; i < MODES.length; i++) {
            int tx = 8 + i * 66, ty = 17;
            boolean on = i == active;
            // Only inactive tabs react to hover, because the active tab's zone is given no action.
            boolean hov = !on && inside(tx, ty, 62, 16, mouseX, mouseY);
            // The active tab's icon sits 1 px higher, matching its raised background.
            int iconY = on ? 17 : 18;
            g.fakeItem(tabIcons[i], tx + 2, iconY);
            int c = on ? TEXT_LIGHT : hov ? 0xFFFFFFFF : 0xFF2A2A2A;
            fitText(g, Component.translatable("gui.zenmelor.mode." + MODES[i]), tx + 20, iconY + 5, 40, c);
            final int tab = i;
            zones.add(new Zone(tx, ty, 62, 16,
                    Component.translatable("gui.zenmelor.mode." + MODES[i] + ".tooltip"),
                    on ? null : d -> sendButton(EncoderMenu.BTN_MODE + tab)));
        }
    }

    // ---- upgrade -------------------------------------------------------

    private void drawUpgrade(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Purity chips for the sample's purity.
        int purity = menu.get(EncoderMenu.D_PURITY);
        // A negative purity means the sample has none, so neither chips nor callout are drawn.
        if (purity >= 0) {
            drawPurityChips(g, mouseX, mouseY, purity, true);
            // Current -> next purity callout.
            if (purity < Purity.values().length - 1) {
                Purity cur = Purity.values()[purity];
                Component callout = cur.toComponent()
                        .append(Component.literal("  →  ").withStyle(ChatFormatting.GRAY))
                        .append(cur.next().toComponent());
                centeredFit(g, callout, 121, 51, 156, TEXT_LIGHT);
            }
        }
        // "+" glyphs between the ingredient slots.
        g.text(font, "+", 67, 71, TEXT_DIM, false);
        g.text(font, "+", 101, 71, TEXT_DIM, false);
        // The arrow spans x 134 to 170 at the slots' row, y 74.
        drawArrow(g, 134, 170, 74);
        // Selector buttons cycle through the alternatives of each slot.
        drawSelector(g, mouseX, mouseY, 78, EncoderMenu.D_LEFT_INDEX, EncoderMenu.D_LEFT_COUNT,
                EncoderMenu.BTN_LEFT_PREV, EncoderMenu.BTN_LEFT_NEXT, "gui.zenmelor.material.left");
        // Each selector is centred under the slot it cycles: left material at x 78, right at 112,
        // recipe at 176.
        drawSelector(g, mouseX, mouseY, 112, EncoderMenu.D_RIGHT_INDEX, EncoderMenu.D_RIGHT_COUNT,
                EncoderMenu.BTN_RIGHT_PREV, EncoderMenu.BTN_RIGHT_NEXT, "gui.zenmelor.material.right");
        drawSelector(g, mouseX, mouseY, 176, EncoderMenu.D_RECIPE_INDEX, EncoderMenu.D_RECIPE_COUNT,
                EncoderMenu.BTN_RECIPE_PREV, EncoderMenu.BTN_RECIPE_NEXT, "gui.zenmelor.recipe.next");
        // The chain hint takes the space only when a purity is known and none of the three
        // selectors is drawn, because every count is at most 1.
        if (menu.get(EncoderMenu.D_PURITY) >= 0 && menu.get(EncoderMenu.D_LEFT_COUNT) <= 1
                && menu.get(EncoderMenu.D_RIGHT_COUNT) <= 1 && menu.get(EncoderMenu.D_RECIPE_COUNT) <= 1) {
            fitText(g, Component.translatable("gui.zenmelor.chain_hint"), CONTENT_X, 104, 160, 0xFF7A7A82);
        }
    }

    private void drawSelector(GuiGraphicsExtractor g, int mouseX, int mouseY, int x, int index, int countIndex, int previous, int next, String label) {
        int count = menu.get(countIndex);
        // With 0 or 1 alternatives there is nothing to cycle, so no buttons, counter or zones are
        // added.
        if (count <= 1) return;
        Component tooltip = Component.translatable(label);
        // Previous sits at x - 2 and next at x + 9, both 9 by 10 px and sharing the label as
        // tooltip.
        flatZone(g, mouseX, mouseY, x - 2, 86, 9, 10, Component.literal("‹"), tooltip, f -> sendButton(previous), false);
        flatZone(g, mouseX, mouseY, x + 9, 86, 9, 10, Component.literal("›"), tooltip, f -> sendButton(next), false);
        // The index is 0-based, so index 0 of 3 reads "1/3".
        centeredText(g, Component.literal((menu.get(index) + 1) + "/" + count), x + 8, 98, TEXT_DIM);
    }

    /** Clickable purity chips spanning the allowed range. */
    private void drawPurityChips(GuiGraphicsExtractor g, int mouseX, int mouseY, int selected, boolean withNext) {
        // D_PURITY_MIN and D_PURITY_MAX give the inclusive purity range. Chips outside it are
        // dimmed and not clickable, except the next chip, which stays undimmed. A click sends
        // BTN_PURITY_SET + purity index.
        int min = menu.get(EncoderMenu.D_PURITY_MIN), max = menu.get(EncoderMenu.D_PURITY_MAX);
        Purity[] purities = Purity.values();
        for (int i = 0; i < purities.length; i++) {
            // Chips are 22 px wide, placed every 26 px from x 44 in a single row.
            int tx = 44 + i * 26, ty = 38;
            boolean allowed = i >= min && i <= max;
            boolean target = i == selected, next = withNext && i == selected + 1;
            boolean hov = allowed && inside(tx, ty, 22, 10, mouseX, mouseY);
            // Border priority is selected (white), then next (accent), then hovered (grey), else
            // near-black.
            g.fill(tx, ty, tx + 22, ty + 10, target ? 0xFFFFFFFF : next ? ACCENT : hov ? 0xFFB0B0B0 : 0xFF101010);
            // The purity colour is ORed with full alpha so it always draws opaque.
            g.fill(tx + 1, ty + 1, tx + 21, ty + 9, 0xFF000000 | purities[i].getColor().getValue());
            // A translucent dark overlay dims disallowed chips, but the next chip is left
            // undimmed.
            if (!allowed && !next) {
                g.fill(tx + 1, ty + 1, tx + 21, ty + 9, 0xB0202024);
            }
            if (target || next) {
                g.fill(tx + 1, ty + 8, tx + 21, ty + 9, target ? 0xFFFFFFFF : ACCENT);
            }
            final int chip = i;
            // Disallowed chips still register a zone so their name shows on hover, but they get no
            // action.
            zones.add(new Zone(tx, ty, 22, 10, purities[i].toComponent(),
                    allowed ? d -> sendButton(EncoderMenu.BTN_PURITY_SET + chip) : null));
        }
    }

    /**
     * Draws a 1 px shaft from x0 to x1 - 3 and a four-column head that ends in a point.
     */
    private void drawArrow(GuiGraphicsExtractor g, int x0, int x1, int y) {
        int c = 0xFFB0B0B8;
        g.fill(x0, y, x1 - 3, y + 1, c);
        // Arrow head.
        for (int i = 0; i < 4; i++) {
            // Each column is 1 px wide and shrinks by 2 px. At i = 0 it sits at x1 - 7 and covers
            // y - 3 to y + 4 (7 px); at i = 3 it sits at x1 - 4 and covers y to y + 1 (1 px),
            // which is the tip.
            g.fill(x1 - 4 + i - 3, y - 3 + i, x1 - 3 + i - 3, y + 4 - i, c);
        }
    }

    // ---- crush ---------------------------------------------------------

    /**
     * Renders the selected purity, its dust yield and the crush mode buttons.
     */
    private void drawCrush(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int purity = menu.get(EncoderMenu.D_PURITY);
        int dustCount;
        // Both ends are checked here because the index goes straight into Purity.values().
        if (purity >= 0 && purity < Purity.values().length) {
            drawPurityChips(g, mouseX, mouseY, purity, false);
            Purity selected = Purity.values()[purity];
            centeredFit(g, selected.toComponent(), 121, 51, 156, TEXT_LIGHT);
            dustCount = GemCrushEncoding.dustYield(selected);
        } else {
            centeredFit(g, Component.translatable("gui.zenmelor.crush_mode.any"), 121, 44, 156, TEXT_LIGHT);
            dustCount = GemCrushEncoding.dustYield(Purity.CRACKED); // preview for "any"
        }
        // Picks the singular key for a yield of exactly one dust, otherwise the plural key with
        // the count.
        Component dust = dustCount == 1
                ? Component.translatable("gui.zenmelor.crush.ratio.one")
                : Component.translatable("gui.zenmelor.crush.ratio.many", dustCount);
        centeredFit(g, dust, 117, 64, 100, TEXT_DIM);

        drawArrow(g, 66, 170, 76);

        // byId(0..2) must yield EXACT, SAME_PURITY, ANY in that order, so that the shortKey switch
        // and the button ids BTN_CRUSH_SET + i line up. The current mode is passed as disabled and
        // so has no click action.
        GemCrushEncoding.CrushMode current = GemCrushEncoding.CrushMode.byId(menu.get(EncoderMenu.D_CRUSH_MODE));
        for (int i = 0; i < 3; i++) {
            GemCrushEncoding.CrushMode option = GemCrushEncoding.CrushMode.byId(i);
            // The switch covers all three enum constants, so it needs no default.
            Component label = switch (option) {
                case EXACT -> Component.translatable("gui.zenmelor.crush_mode.exact");
                case SAME_PURITY -> Component.translatable("gui.zenmelor.crush_mode.same_purity", purityName());
                case ANY -> Component.translatable("gui.zenmelor.crush_mode.any");
            };
            // The tooltip shows the full label, then a line break, then the shared explanation in
            // grey.
            Component tooltip = Component.empty().append(label).append("\n")
                    .append(Component.translatable("gui.zenmelor.crush_mode.tooltip")
                            .withStyle(ChatFormatting.GRAY));
            String shortKey = switch (i) { case 0 -> "exact"; case 1 -> "same_purity"; default -> "any"; };
            final int optionId = i;
            // Buttons are 51 px wide, spaced 53 px from x 44; the current mode is drawn disabled.
            flatZone(g, mouseX, mouseY, 44 + i * 53, 92, 51, 14,
                    Component.translatable("gui.zenmelor.crush_mode.short." + shortKey), tooltip,
                    f -> sendButton(EncoderMenu.BTN_CRUSH_SET + optionId), option == current);
        }
    }

    /**
     * Falls back to "?" when no purity is selected, so the same-purity label can still be
     * formatted.
     */
    private Component purityName() {
        int selected = menu.get(EncoderMenu.D_PURITY);
        if (selected < 0 || selected >= Purity.values().length) return Component.literal("?");
        return Purity.values()[selected].toComponent();
    }

    // ---- infusion ------------------------------------------------------

    private void drawInfusion(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // A count of 0 means there is no infusion variant, and the hint text is shown instead of
        // the bars.
        int count = menu.get(EncoderMenu.D_RECIPE_COUNT);

        // Arrows appear only with more than one variant; BTN_RECIPE_PREV and BTN_RECIPE_NEXT page
        // backwards and forwards.
        if (count > 1) {
            flatZone(g, mouseX, mouseY, CONTENT_X, 41, 10, 12, Component.literal("‹"),
                    Component.translatable("gui.zenmelor.recipe.prev"), f -> sendButton(EncoderMenu.BTN_RECIPE_PREV), false);
            flatZone(g, mouseX, mouseY, 142, 41, 10, 12, Component.literal("›"),
                    Component.translatable("gui.zenmelor.recipe.next"), f -> sendButton(EncoderMenu.BTN_RECIPE_NEXT), false);
        }

        if (count > 0) {
            // The counter is 1-based, so index 0 of 2 reads "1 / 2" in whatever form the
            // translation gives.
            int variant = menu.get(EncoderMenu.D_RECIPE_INDEX);
            centeredFit(g, Component.translatable("gui.zenmelor.recipe.counter", variant + 1, count),
                    97, 43, 86, TEXT_LIGHT);
            g.text(font, "⇒", 176, 44, TEXT_DIM, false);

            // The current values, the minimums and the maximums, in STAT_KEYS order.
            int[] current = {menu.get(EncoderMenu.D_ETERNA), menu.get(EncoderMenu.D_QUANTA),
                    menu.get(EncoderMenu.D_ARCANA)};
            int[] min = {menu.get(EncoderMenu.D_REQ_ETERNA), menu.get(EncoderMenu.D_REQ_QUANTA),
                    menu.get(EncoderMenu.D_REQ_ARCANA)};
            int[] max = {menu.get(EncoderMenu.D_MAX_ETERNA), menu.get(EncoderMenu.D_MAX_QUANTA),
                    menu.get(EncoderMenu.D_MAX_ARCANA)};
            // One bar per stat, in STAT_KEYS order.
            for (int s = 0; s < 3; s++) {
                drawStatBar(g, mouseX, mouseY, s, current[s], min[s], max[s]);
            }

            fitText(g, Component.translatable("gui.zenmelor.xp_cost", menu.xpCost()),
                    CONTENT_X, 102, 112, 0xFFE8D060);
            // Sends BTN_AUTO_STATS; the stat values are then chosen by whatever handles that id.
            flatZone(g, mouseX, mouseY, 160, 100, 40, 12,
                    Component.translatable("gui.zenmelor.auto"),
                    Component.translatable("gui.zenmelor.auto.tooltip"),
                    f -> sendButton(EncoderMenu.BTN_AUTO_STATS), false);
        } else {
            centeredFit(g, Component.translatable("gui.zenmelor.infusion.hint"),
                    97, 43, 110, TEXT_DIM);
        }
    }

    private void drawStatBar(GuiGraphicsExtractor g, int mouseX, int mouseY, int stat,
            int value, int min, int max) {
        // Row, colour and label key all come from the shared stat index.
        int y = STAT_ROWS[stat], color = STAT_COLORS[stat];
        fitText(g, Component.translatable("gui.zenmelor." + STAT_KEYS[stat]), CONTENT_X, y, 32, color);

        // Bar track.
        g.fill(BAR_X - 1, y - 1, BAR_X + BAR_W + 1, y + 8, 0xFF000000);
        g.fill(BAR_X, y, BAR_X + BAR_W, y + 7, 0xFF18181C);
        // Bounds arrive in tenths while the value is in whole units, so the track maps 0..1000
        // across the bar and the value maps 0..100. NO_VALUE marks an open bound: an open minimum
        // starts at the left edge, an open maximum runs to the right edge. A minimum of 250 starts
        // 80 * 250 / 1000 = 20 px in.
        int minPx = min == EncoderLogic.NO_VALUE ? 0 : min;
        int maxPx = max == EncoderLogic.NO_VALUE ? 1000 : max;
        // Bounds above 1000 are clamped to the bar's right edge. An open maximum becomes 1000,
        // which gives a full 80 px, so fillEnd = BAR_X + 80.
        int fillStart = BAR_X + Math.round(BAR_W * (Math.min(minPx, 1000)) / 1000.0f);
        int fillEnd = BAR_X + Math.round(BAR_W * (Math.min(maxPx, 1000)) / 1000.0f);
        // An empty or inverted range draws no band.
        if (fillEnd > fillStart) {
            g.fill(fillStart, y, fillEnd, y + 7, 0x4040E060);
            g.fill(fillStart, y + 6, fillEnd, y + 7, 0xFF40C060);
        }
        // Current value fill.
        int valuePx = BAR_X + Math.round(BAR_W * value / 100.0f);
        g.fill(BAR_X, y + 1, valuePx, y + 5, (color & 0x00FF_FFFF) | 0xA0000000);
        if (stat == 0) {
            // Marker for the eterna limit.
            int limit = menu.get(EncoderMenu.D_PLAYER_MAX_ETERNA);
            // A limit of 100 or more would sit at or past the right edge, so no marker is drawn.
            if (limit < 100) {
                int limitPx = BAR_X + Math.round(BAR_W * limit / 100.0f);
                g.fill(limitPx, y - 1, limitPx + 1, y + 8, 0xFFFF4040);
            }
        }
        // The white value tick is clamped to the bar's last pixel, so it stays inside the track
        // even when the value exceeds 100.
        g.fill(Math.min(valuePx, BAR_X + BAR_W - 1), y - 1,
                Math.min(valuePx, BAR_X + BAR_W - 1) + 1, y + 8, 0xFFFFFFFF);

        // The value is scaled to tenths before comparing, so 25 becomes 250 and is in range for a
        // minimum of 250. With open bounds the range is 0 to 1000.
        boolean inRange = value * 10 >= minPx && value * 10 <= maxPx;
        // Clicking the bar sets the value at the clicked position.
        zones.add(new Zone(BAR_X, y - 1, BAR_W, 9,
                Component.translatable("gui.zenmelor.stat.bar",
                        Component.translatable("gui.zenmelor." + STAT_KEYS[stat]),
                        rangeText(min, max)),
                d -> sendButton(EncoderMenu.BTN_STAT_SET + stat * 101 + Math.round((float) Math.clamp(d, 0.0, 1.0) * 100.0f))));

        String valueText = String.valueOf(value);
        // The value text is right-aligned to end at BAR_X + BAR_W + 16, and turns red when out of
        // range.
        g.text(font, valueText, BAR_X + BAR_W + 16 - font.width(valueText), y,
                inRange ? TEXT_LIGHT : 0xFFFF7070, false);

        Component stepTip = Component.translatable("gui.zenmelor.stat.tooltip");
        // Step ids are BTN_STAT + stat * 4 plus 0 for minus, 1 for plus, 2 for shift-minus and 3
        // for shift-plus. shiftDown() runs inside the lambda, so it reads the shift state at click
        // time.
        flatZone(g, mouseX, mouseY, BAR_X + BAR_W + 19, y - 2, 12, 11, Component.literal("-"), stepTip,
                f -> sendButton(EncoderMenu.BTN_STAT + stat * 4 + (shiftDown() ? 2 : 0)), false);
        flatZone(g, mouseX, mouseY, BAR_X + BAR_W + 32, y - 2, 12, 11, Component.literal("+"), stepTip,
                f -> sendButton(EncoderMenu.BTN_STAT + stat * 4 + (shiftDown() ? 3 : 1)), false);
    }

    /**
     * Turns tenths into display text: 250 gives "25" and 255 gives "25.5". String.format uses the
     * default locale, so the decimal separator can differ.
     */
    private static String fmt(int tenths) {
        return tenths % 10 == 0 ? String.valueOf(tenths / 10) : String.format("%.1f", tenths / 10f);
    }

    /**
     * An open minimum prints as "0", and an open maximum gives "≥ lo". For example, 250 with no
     * maximum gives "≥ 25", and 100 to 305 gives "10 – 30.5".
     */
    private static String rangeText(int min, int max) {
        String lo = min == EncoderLogic.NO_VALUE ? "0" : fmt(min);
        return max == EncoderLogic.NO_VALUE ? "≥ " + lo : lo + " – " + fmt(max);
    }

    // ---- status / footer ----------------------------------------------

    private void drawStatus(GuiGraphicsExtractor g) {
        EncoderStatus status = menu.status();
        // When the status is ok but encoding is not possible, the need-blank message replaces the
        // status text, matching the amber colour.
        Component text = status.isOk() && !menu.canEncode()
                ? Component.translatable("gui.zenmelor.status.need_blank")
                : status.text();
        // Centred across the screen width, inside the strip drawn by extractPanel.
        centeredFit(g, text, imageWidth / 2, PANEL_Y1 + 5, 188, statusColors()[1]);
    }

    private void drawEncodeButton(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int x = 48, y = 131, w = 112, h = 20;
        boolean ok = menu.canEncode();
        // Hover is only tracked while the button is enabled.
        boolean hover = ok && inside(x, y, w, h, mouseX, mouseY);
        // Chain encoding exists only in the upgrade tab. The shift state at the last frame decides
        // both the label and the id, BTN_ENCODE_CHAIN rather than BTN_ENCODE.
        boolean chain = shiftDown() && menu.mode() == EncoderBlockEntity.MODE_UPGRADE;
        g.fill(x, y, x + w, y + h, 0xFF1A1A1A);
        // The face is grey when disabled, lighter purple on hover, and darker purple otherwise;
        // the bevel lines are drawn only when enabled.
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1,
                !ok ? 0xFF6A6A6A : hover ? 0xFF9A64E6 : 0xFF7A48C4);
        if (ok) {
            g.fill(x + 1, y + 1, x + w - 1, y + 2, 0x60FFFFFF);
            g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, 0x40000000);
        }
        centeredFit(g, Component.translatable(chain ? "gui.zenmelor.encode.chain" : "gui.zenmelor.encode"),
                x + w / 2, y + 6, w - 8, ok ? 0xFFFFFFFF : 0xFF3A3A3A);
        g.text(font, "›", 43, 137, TEXT_GRAY, false);
        g.text(font, "›", 162, 137, TEXT_GRAY, false);
        // A disabled button keeps its tooltip but gets no action.
        zones.add(new Zone(x, y, w, h, Component.translatable("gui.zenmelor.encode.tooltip"), ok ? d -> sendButton(
                chain ? EncoderMenu.BTN_ENCODE_CHAIN : EncoderMenu.BTN_ENCODE) : null));
    }

    // ---- shared widgets ------------------------------------------------

    /** Draws a flat button and registers its zone; disabled buttons get no click action. */
    private void flatZone(GuiGraphicsExtractor g, int mx, int my, int x, int y, int w, int h,
            Component label, @Nullable Component tooltip, ClickAction action, boolean disabled) {
        drawFlatButton(g, x, y, w, h, label, inside(x, y, w, h, mx, my), true, disabled);
        // Disabled buttons register their zone only for the tooltip.
        zones.add(new Zone(x, y, w, h, tooltip, disabled ? null : action));
    }

    // ---- input dispatch ------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the primary button (0) is matched against zones; other buttons go straight to the
        // superclass.
        if (event.button() == 0) {
            // The first zone in registration order that has an action and contains the point
            // consumes the click.
            for (Zone zone : zones) {
                if (zone.action != null && inside(zone.x, zone.y, zone.w, zone.h, event.x(), event.y())) {
                    clickSound();
                    // Clicking 40 px into the 80 px stat bar gives 40 / 80 = 0.5. Math.max(1, w)
                    // avoids dividing by zero for a zero-width zone.
                    double frac = (event.x() - leftPos - zone.x) / Math.max(1, zone.w);
                    zone.action.click(frac);
                    // Returning true keeps the superclass, and with it any slot click, from
                    // handling the same click.
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        super.extractTooltip(g, mouseX, mouseY);
        // An item tooltip from the superclass takes precedence, so zone tooltips are skipped over
        // filled slots.
        if (hoveredSlot != null && hoveredSlot.hasItem()) return;
        for (Zone zone : zones) {
            // Only the first matching zone's tooltip is shown.
            if (zone.tooltip != null && inside(zone.x, zone.y, zone.w, zone.h, mouseX, mouseY)) {
                tooltip(g, zone.tooltip, mouseX, mouseY);
                return;
            }
        }
        // Hints for the empty sample and blank pattern slots.
        if (inside(14, 40, 16, 16, mouseX, mouseY)
                && menu.getSlot(EncoderMenu.SLOT_SAMPLE).getItem().isEmpty()) {
            // This hint and the blank slot hint below appear only when no zone tooltip matched and
            // the slot is empty.
            tooltip(g, Component.translatable("gui.zenmelor.sample.tooltip"), mouseX, mouseY);
            return;
        }
        if (inside(24, 133, 16, 16, mouseX, mouseY)
                && menu.getSlot(EncoderMenu.SLOT_BLANK).getItem().isEmpty()) {
            tooltip(g, Component.translatable("gui.zenmelor.blank.tooltip"), mouseX, mouseY);
        }
    }
}
