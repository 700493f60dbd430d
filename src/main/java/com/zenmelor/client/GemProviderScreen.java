/*
 * Shows a searchable, scrollable grid of gem pattern categories with a detail header and per-tier
 * slot row for the selected category. The constructor builds per-category icon, name and
 * search-key lists once. Every container tick rebuilds the filtered `visible` list, and
 * `scrollRow` is clamped against it. Clicks on a cell select the category in the menu at once and
 * send a button id to the server. The draw methods and tooltips then read the menu's selection,
 * masks and tier flags to show fill bars, locked tiers and ghost items.
 */
package com.zenmelor.client;

import com.zenmelor.blockentity.GemProviderBlockEntity;
import com.zenmelor.blockentity.ProviderProblem;
import com.zenmelor.menu.GemProviderMenu;
import com.zenmelor.registry.ModRegistry;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.apotheosis.client.PipelinedRenderer;
import dev.shadowsoffire.apotheosis.socket.gem.Gem;
import dev.shadowsoffire.apotheosis.socket.gem.GemItem;
import dev.shadowsoffire.apotheosis.socket.gem.Purity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class GemProviderScreen extends FlatScreen<GemProviderMenu> {

    private static final int ACCENT = 0xFF2FA8C0;
    private static final int COLS = 9;
    private static final int ROWS = 3;
    private static final int GRID_X = 8;
    private static final int GRID_Y = 34;
    private static final int SCROLL_X = 173;
    private static final int HEADER_Y = 91;
    private static final String[] TIER_LABELS = { "I", "II", "III", "IV", "V" };

    /**
     * The first three lists are parallel and indexed by category number, filled once in the
     * constructor; `visible` holds category numbers, not list positions, in grid order.
     */
    private final List<ItemStack> icons = new ArrayList<>();
    private final List<Component> names = new ArrayList<>();
    private final List<String> searchKeys = new ArrayList<>();
    private final List<Integer> visible = new ArrayList<>();

    private @Nullable EditBox search;
    private boolean onlyUsed;
    private int scrollRow;
    private boolean draggingScroll;
    /**
     * Starts at -1 so the first tick always counts as a selection change and scrolls the selected
     * cell into view.
     */
    private int lastSelected = -1;

    public GemProviderScreen(GemProviderMenu menu, Inventory inventory, Component component) {
        super(menu, inventory, Component.translatable("gui.zenmelor.title.gem_provider"), 188, 266, ACCENT);
        this.inventoryLabelX = 13;
        this.inventoryLabelY = 173;
        // A category whose gem is missing (null) still gets an entry, so every list index lines up
        // with the menu's category numbers.
        for (int i = 0; i < menu.categoryCount(); i++) {
            ItemStack icon;
            Component name;
            if (i == GemProviderMenu.BULK) {
                icon = new ItemStack(Apoth.Items.GEM_DUST.value());
                name = Component.translatable("gui.zenmelor.category.bulk");
            } else {
                Gem gem = menu.categoryGem(i);
                Identifier id = menu.categoryId(i);
                if (gem != null) {
                    icon = GemItem.createStack(gem, Purity.PERFECT, 1);
                    name = Component.translatable(((GemItem) icon.getItem()).getGemDescriptionId(icon));
                } else {
                    icon = new ItemStack(ModRegistry.GEM_UPGRADE_PATTERN.get());
                    // The raw id shown in red marks a category with no gem.
                    name = Component.literal(String.valueOf(id)).withStyle(ChatFormatting.RED);
                }
            }
            icons.add(icon);
            names.add(name);
            // The key joins the shown name and the id, so a query can match either, in any case.
            searchKeys.add((name.getString() + ' ' + menu.categoryId(i)).toLowerCase(Locale.ROOT));
        }
    }

    @Override
    protected void init() {
        super.init();
        addGuideButton("zenmelor/gem_pattern_provider.md");
        // Passing the previous box lets its text survive when the screen is re-initialised, for
        // example on a window resize.
        this.search = new EditBox(this.font, this.leftPos + 11, this.topPos + 20, 84, 10, this.search, Component.translatable("gui.zenmelor.search"));
        this.search.setBordered(false);
        this.search.setTextColor(TEXT_LIGHT);
        this.search.setMaxLength(40);
        this.search.setHint(Component.translatable("gui.zenmelor.search").withStyle(ChatFormatting.DARK_GRAY));
        // Any text change jumps back to the top row; the list itself is only refiltered by
        // `rebuildVisible`, on the next tick.
        this.search.setResponder(s -> this.scrollRow = 0);
        this.addRenderableWidget(this.search);
        // The visible list is built now rather than waiting a tick, so the first frame already has
        // cells.
        rebuildVisible();
        ensureSelectedVisible();
    }

    private void rebuildVisible() {
        visible.clear();
        String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < menu.categoryCount(); i++) {
            // The bulk category is always listed.
            if (i != GemProviderMenu.BULK) {
                // With "only used" on, a gem category drops out once its pattern mask is zero.
                if (onlyUsed && menu.mask(i) == 0) continue;
                if (!query.isEmpty() && !searchKeys.get(i).contains(query)) continue;
            }
            visible.add(i);
        }
        // Scrolling is clamped here because filtering can shrink the list below the current scroll
        // position.
        this.scrollRow = Mth.clamp(scrollRow, 0, maxScroll());
    }

    private int maxScroll() {
        // Rounds the category count up to whole rows and subtracts the three shown. For example,
        // 31 visible gives (31 + 8) / 9 = 4 rows, so the maximum scroll is 1; with 27 or fewer it
        // stays 0.
        return Math.max(0, (visible.size() + COLS - 1) / COLS - ROWS);
    }

    private void ensureSelectedVisible() {
        // An empty result (-1) means the selection is filtered out, and the scroll is left alone.
        int index = visible.indexOf(menu.selected());
        if (index < 0) return;
        int row = index / COLS;
        // Scrolls only as far as needed. For example, index 40 is row 4; with `scrollRow` 0 that
        // is below the window, so `scrollRow` becomes 4 - 3 + 1 = 2.
        if (row < scrollRow) scrollRow = row;
        else if (row >= scrollRow + ROWS) scrollRow = row - ROWS + 1;
    }

    private int cellAt(double mouseX, double mouseY) {
        double gx = mouseX - this.leftPos - GRID_X;
        double gy = mouseY - this.topPos - GRID_Y;
        // Coordinates are screen-absolute; anything outside the 162 by 54 pixel grid gives -1.
        if (gx < 0 || gy < 0 || gx >= COLS * 18 || gy >= ROWS * 18) return -1;
        // Each cell is 18 pixels. For example, gx = 40 and gy = 20 with `scrollRow` 1 gives (1 +
        // 1) * 9 + 2 = 20, a position in `visible`.
        int index = (scrollRow + (int) (gy / 18)) * COLS + (int) (gx / 18);
        // Empty cells past the end of the list also give -1.
        return index < visible.size() ? visible.get(index) : -1;
    }

    private int filled(int category) {
        // For a gem category, each set bit in the mask counts as one stored pattern.
        return category == GemProviderMenu.BULK ? menu.bulkCount() : Integer.bitCount(menu.mask(category));
    }

    /**
     * For a gem, capacity is the number of tiers that exist for it, not the fixed slot count.
     */
    private int capacity(int category) {
        if (category == GemProviderMenu.BULK) return GemProviderMenu.BULK_SLOTS;
        Gem gem = menu.categoryGem(category);
        int tiers = 0;
        for (int tier = 0; tier < GemProviderMenu.GEM_SLOTS; tier++) {
            if (GemProviderBlockEntity.tierExists(gem, tier)) tiers++;
        }
        return tiers;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Rebuilding every tick keeps the grid current with search text and mask changes coming
        // from the server.
        rebuildVisible();
        // Jumping to the selection only when it changes leaves manual scrolling alone on later
        // ticks.
        if (menu.selected() != lastSelected) {
            lastSelected = menu.selected();
            ensureSelectedVisible();
        }
    }

    @Override
    protected void extractPanel(GuiGraphicsExtractor gg, int left, int top) {
        drawInset(gg, left + 8, top + 17, left + 98, top + 31);
        drawInset(gg, left + GRID_X - 1, top + GRID_Y - 1, left + GRID_X + COLS * 18 + 1, top + GRID_Y + ROWS * 18 + 1);
        drawInset(gg, left + SCROLL_X, top + GRID_Y - 1, left + SCROLL_X + 8, top + GRID_Y + ROWS * 18 + 1);
        int max = maxScroll();
        // The 15-pixel thumb travels over 54 - 15 = 39 pixels. For example, max 2 and `scrollRow`
        // 1 gives round(39 * 0.5) = 20 pixels down.
        int thumb = top + GRID_Y + (max == 0 ? 0 : Math.round((ROWS * 18 - 15) * ((float) scrollRow / max)));
        // The thumb is drawn dark when there is nothing to scroll.
        gg.fill(left + SCROLL_X + 1, thumb, left + SCROLL_X + 7, thumb + 15, max == 0 ? 0xFF505050 : 0xFFB8B8B8);
        drawInset(gg, left + 7, top + HEADER_Y, left + this.imageWidth - 7, top + HEADER_Y + 17);

        if (menu.selected() != GemProviderMenu.BULK) {
            int divider = left + 147;
            gg.fill(divider, top + 113, divider + 1, top + 146, 0xFF8B8B8B);
            for (int tier = 0; tier < GemProviderMenu.GEM_SLOTS; tier++) {
                // Only tiers that do not exist for this gem get the grey filled-in backdrop.
                if (menu.tierExists(tier)) continue;
                int slotX = left + GemProviderMenu.GEM_SLOT_X[tier] - 1;
                int slotY = top + GemProviderMenu.GEM_SLOT_Y - 1;
                gg.fill(slotX, slotY, slotX + 18, slotY + 18, 0xFF5A5A5A);
                gg.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0xFF6E6E6E);
            }
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor gg, int mx, int my) {
        // Coordinates in this method are relative to the panel's top-left, unlike `cellAt` and the
        // mouse handlers.
        super.extractLabels(gg, mx, my);
        drawToolbar(gg, mx, my);
        drawGrid(gg, mx, my);
        drawHeader(gg);

        int sel = menu.selected();
        if (sel == GemProviderMenu.BULK) return;

        Gem gem = menu.categoryGem(sel);
        for (int tier = 0; tier < GemProviderMenu.GEM_SLOTS; tier++) {
            int slotX = GemProviderMenu.GEM_SLOT_X[tier];
            int arrowY = GemProviderMenu.GEM_SLOT_Y;
            boolean schematic = menu.tierExists(tier);
            if (tier < GemProviderBlockEntity.CRUSH_TIER) {
                // The purity is taken one past the tier index, so tier 0 shows the second entry of
                // `Purity`.
                Purity purity = Purity.values()[tier + 1];
                int color = schematic ? (0xFF000000 | purity.getColor().getValue()) : TEXT_DIM;
                centeredText(gg, Component.literal(TIER_LABELS[tier]), slotX + 8, arrowY - 11, color);
                // Arrows link each tier to the next, and none is drawn after tier index 4.
                if (tier < 4) gg.text(font, "\u2192", slotX + 19, arrowY + 4, TEXT_GRAY, false);
            } else {
                centeredFit(gg, Component.translatable("gui.zenmelor.tier.dust_short"), slotX + 8, arrowY - 11, 30, TEXT);
            }
            // A missing tier shows a cross; an existing but empty slot shows a faint ghost of the
            // expected item, dust for the crush tier.
            if (!schematic) {
                centeredText(gg, Component.literal("\u00D7"), slotX + 8, arrowY + 4, 0xFF4A4A4A);
            } else if (gem != null && !menu.getSlot(tier).hasItem()) {
                ItemStack ghost = tier == GemProviderBlockEntity.CRUSH_TIER
                        ? new ItemStack(Apoth.Items.GEM_DUST.value())
                        : GemItem.createStack(gem, Purity.values()[tier + 1], 1);
                PipelinedRenderer.ghostFakeItem(gg, ghost, slotX, arrowY);
            }
        }

        ProviderProblem problem = menu.problem();
        // A reported problem replaces the usual hint and is drawn in red.
        Component hint = problem != ProviderProblem.NONE
                ? problem.text()
                : Component.translatable("gui.zenmelor.gem_provider.hint");
        int color = problem != ProviderProblem.NONE ? TEXT_RED : TEXT_GRAY;
        centeredFit(gg, hint, this.imageWidth / 2, 152, this.imageWidth - 16, color);
    }

    private void drawToolbar(GuiGraphicsExtractor gg, int mx, int my) {
        boolean hovered = inside(101, 18, 40, 13, mx, my);
        drawFlatButton(gg, 101, 18, 40, 13, Component.translatable(onlyUsed ? "gui.zenmelor.filter.used" : "gui.zenmelor.filter.all"), hovered, true, onlyUsed);
        // The three squares show network state (red when offline), gem case state (amber when
        // missing) and a fixed info marker.
        drawIndicator(gg, 147, 20, menu.isOnline() ? 0xFF3FD04A : 0xFFD03F3F, "N");
        drawIndicator(gg, 159, 20, menu.hasGemCase() ? 0xFF3FD04A : 0xFFE0A030, "G");
        drawIndicator(gg, 171, 20, 0xFF4A90D0, "i");
    }

    private void drawIndicator(GuiGraphicsExtractor gg, int x, int y, int color, String letter) {
        gg.fill(x, y, x + 10, y + 10, 0xFF1A1A1A);
        gg.fill(x + 1, y + 1, x + 9, y + 9, color);
        centeredText(gg, Component.literal(letter), x + 5, y + 1, 0xFF1A1A1A);
    }

    private void drawGrid(GuiGraphicsExtractor gg, int mx, int my) {
        int hover = cellAt(mx, my);
        // Loops over the 27 on-screen cells and maps each to `scrollRow * COLS + index` in the
        // list, stopping at the first empty one.
        for (int index = 0; index < ROWS * COLS; index++) {
            int pos = scrollRow * COLS + index;
            if (pos >= visible.size()) break;
            int category = visible.get(pos);
            int cellX = GRID_X + (index % COLS) * 18;
            int cellY = GRID_Y + (index / COLS) * 18;
            boolean selected = category == menu.selected();
            gg.fill(cellX, cellY, cellX + 18, cellY + 18,
                    selected ? ACCENT : (category == hover ? 0xFF9A9A9A : 0xFF202024));
            gg.fill(cellX + 1, cellY + 1, cellX + 17, cellY + 17,
                    selected ? 0xFF35505A : (category == hover ? 0xFF4A4A50 : 0xFF34343A));
            gg.fakeItem(icons.get(category), cellX + 1, cellY + 1);
            int used = filled(category);
            if (used > 0) {
                // Capacity is floored at 1, so a gem with no existing tiers cannot cause a divide
                // by zero.
                int cap = Math.max(1, capacity(category));
                // The bar is at least 1 pixel and at most 14. For example, 2 of 5 patterns gives
                // round(14 * 0.4) = 6 pixels, drawn amber until `used` reaches `cap`, which turns
                // it green.
                int width = Math.max(1, Math.round(14 * Math.min(1f, (float) used / cap)));
                gg.fill(cellX + 2, cellY + 15, cellX + 16, cellY + 17, 0xFF101010);
                gg.fill(cellX + 2, cellY + 15, cellX + 2 + width, cellY + 17, used >= cap ? 0xFF3FD04A : 0xFFE0B030);
            }
        }
        // The bulk cell is always listed, so a size of 1 or less under a non-empty query means no
        // gem matched.
        if (visible.size() <= 1 && search != null && !search.getValue().isEmpty()) {
            centeredText(gg, Component.translatable("gui.zenmelor.search.none"), 89, 66, TEXT_DIM);
        }
    }

    private void drawHeader(GuiGraphicsExtractor gg) {
        int sel = menu.selected();
        gg.fakeItem(icons.get(sel), 9, HEADER_Y + 1);
        String count = filled(sel) + "/" + capacity(sel);
        int countW = font.width(count);
        // The name is fitted into the width left after the icon and the right-aligned count.
        fitText(gg, names.get(sel), 28, HEADER_Y + 5, this.imageWidth - 46 - countW, TEXT_LIGHT);
        gg.text(font, count, this.imageWidth - 10 - countW, HEADER_Y + 5, filled(sel) >= capacity(sel) ? 0xFF3FD04A : TEXT_DIM, false);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor gg, int mx, int my) {
        super.extractTooltip(gg, mx, my);

        int cat = cellAt(mx, my);
        // A hovered cell takes priority and returns early, so toolbar and tier tooltips never show
        // over it.
        if (cat >= 0) {
            MutableComponent usage = Component.translatable("gui.zenmelor.category.patterns", filled(cat), capacity(cat)).withStyle(ChatFormatting.GRAY);
            gg.setComponentTooltipForNextFrame(font, List.of(names.get(cat), usage), mx, my);
            return;
        }
        if (inside(147, 20, 10, 10, mx, my)) {
            tooltip(gg, Component.translatable(menu.isOnline() ? "gui.zenmelor.online" : "gui.zenmelor.offline"), mx, my);
        } else if (inside(159, 20, 10, 10, mx, my)) {
            tooltip(gg, Component.translatable(menu.hasGemCase() ? "gui.zenmelor.gem_case.found" : "gui.zenmelor.gem_case.missing.tooltip"), mx, my);
        } else if (inside(171, 20, 10, 10, mx, my)) {
            tooltip(gg, Component.translatable("gui.zenmelor.gem_provider.terminal_info"), mx, my);
        } else if (inside(101, 18, 40, 13, mx, my)) {
            tooltip(gg, Component.translatable("gui.zenmelor.filter.tooltip"), mx, my);
        } else if (menu.selected() != GemProviderMenu.BULK) {
            for (int tier = 0; tier < GemProviderMenu.GEM_SLOTS; tier++) {
                // Tier tooltips appear only over empty slots, so an item's own tooltip is not
                // covered.
                if (inside(GemProviderMenu.GEM_SLOT_X[tier], GemProviderMenu.GEM_SLOT_Y, 16, 16, mx, my) && !menu.getSlot(tier).hasItem()) {
                    Component tip;
                    if (!menu.tierExists(tier)) {
                        Gem gem = menu.categoryGem(menu.selected());
                        // A locked tier names the gem's minimum purity, or "?" when the gem is
                        // missing.
                        tip = Component.translatable("gui.zenmelor.tier.locked", gem == null ? "?" : gem.getMinPurity().toComponent());
                    } else {
                        tip = Component.translatable(tier == GemProviderBlockEntity.CRUSH_TIER ? "gui.zenmelor.tier.crush" : "gui.zenmelor.tier." + (tier + 1));
                    }
                    tooltip(gg, tip, mx, my);
                }
            }
        }
    }

    private void select(int category) {
        // Reselecting the current category does nothing, so no sound plays and no packet is sent.
        if (category == menu.selected()) return;
        clickSound();
        // The menu changes locally first, so the header and slots update before the server
        // answers.
        menu.selectLocally(category);
        // Button ids from BTN_SELECT upwards select a category on the server.
        sendButton(GemProviderMenu.BTN_SELECT + category);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean dbl) {
        if (event.button() == 0) {
            int cat = cellAt(event.x(), event.y());
            // A left click checks cells, then the filter button, then the scrollbar track, and the
            // first hit consumes the click.
            if (cat >= 0) { select(cat); return true; }
            if (inside(101, 18, 40, 13, event.x(), event.y())) {
                clickSound();
                onlyUsed = !onlyUsed;
                // Refiltering at once keeps the grid from showing a stale list until the next
                // tick.
                rebuildVisible();
                return true;
            }
            if (inside(SCROLL_X, GRID_Y, 8, ROWS * 18, event.x(), event.y())) {
                // The dragging flag stays set until any mouse release, so dragging works even
                // outside the track.
                draggingScroll = true;
                scrollTo(event.y());
                return true;
            }
        }
        // A right click anywhere on the search field's inset clears the query.
        if (event.button() == 1 && search != null && inside(8, 17, 90, 14, event.x(), event.y())) {
            search.setValue("");
            return true;
        }
        return super.mouseClicked(event, dbl);
    }

    private void scrollTo(double mouseY) {
        // The 7-pixel offset roughly centres the thumb on the cursor, and the 39-pixel track maps
        // to 0..max. For example, with max 2, a cursor 26 pixels below the grid top gives round(19
        // / 39 * 2) = 1.
        this.scrollRow = Mth.clamp(Math.round((float) (mouseY - this.topPos - GRID_Y - 7) / (ROWS * 18 - 15) * maxScroll()), 0, maxScroll());
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (draggingScroll) {
            scrollTo(event.y());
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        draggingScroll = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // The 174-pixel width spans both the grid and the scrollbar.
        if (inside(GRID_X, GRID_Y, 174, ROWS * 18, mx, my)) {
            // Scrolling moves one row per event whatever the wheel delta; positive `sy` moves up.
            this.scrollRow = Mth.clamp(scrollRow - (int) Math.signum(sy), 0, maxScroll());
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the search box has focus it takes every key except Escape, so typing is not passed
        // to the screen's own key handling.
        if (search != null && search.isFocused() && !event.isEscape()) {
            search.keyPressed(event);
            return true;
        }
        return super.keyPressed(event);
    }
}
