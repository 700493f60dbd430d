/*
 * Draws the infusion provider's menu screen. An inset info column shows online state, which
 * enchanting table the machine reports, the pattern count, and stored and nearby experience. A
 * full-width problem line appears below it when the menu reports a problem. Three buttons under
 * the column send experience deposit and withdraw ids to the menu, and hovering the experience
 * lines shows a tooltip. All shown values are read from the menu each time the labels are drawn.
 */
package com.zenmelor.client;

import com.zenmelor.blockentity.InfusionProviderBlockEntity;
import com.zenmelor.blockentity.ProviderProblem;
import com.zenmelor.menu.ProviderMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;

public class ProviderScreen extends FlatScreen<ProviderMenu> {
    private static final int ACCENT = 0xFFB0306A;
    /**
     * Left edge and width of the info column; the labels, the three buttons and the tooltip area
     * are all placed relative to these.
     */
    private static final int INFO_X = 68;
    private static final int INFO_WIDTH = 100;

    public ProviderScreen(ProviderMenu menu, Inventory inventory, Component title) {
        // The title parameter is not used: the screen shows the translated infusion provider title
        // on a 176 by 196 panel in the accent colour.
        super(menu, inventory, Component.translatable("gui.zenmelor.title.infusion_provider"), 176, 196, ACCENT);
        // Moves the player inventory label to Y 104, below the problem line at Y 92.
        inventoryLabelY = 104;
    }

    @Override
    protected void init() {
        super.init();
        addGuideButton("zenmelor/infusion_pattern_provider.md");
        // Three 32-wide buttons spaced 34 apart cover INFO_X to INFO_X+100, the same width as the
        // info column.
        button(INFO_X, 76, 32, 12,
                Component.translatable("gui.zenmelor.xp.deposit_level"),
                Component.translatable("gui.zenmelor.xp.deposit_level.tooltip"), b -> sendButton(ProviderMenu.BUTTON_DEPOSIT_LEVEL));
        button(INFO_X + 34, 76, 32, 12,
                Component.translatable("gui.zenmelor.xp.deposit_all"),
                Component.translatable("gui.zenmelor.xp.deposit_all.tooltip"), b -> sendButton(ProviderMenu.BUTTON_DEPOSIT_ALL));
        button(INFO_X + 68, 76, 32, 12,
                Component.translatable("gui.zenmelor.xp.withdraw"),
                Component.translatable("gui.zenmelor.xp.withdraw.tooltip"), b -> sendButton(ProviderMenu.BUTTON_WITHDRAW_ALL));
    }

    @Override
    protected void extractPanel(GuiGraphicsExtractor graphics, int x, int y) {
        // The inset runs from three pixels left of the info column to six short of the right edge,
        // so X 65 to 170 at width 176. Vertically it spans Y 17 to 73, ending just above the
        // buttons at Y 76.
        drawInset(graphics, x + INFO_X - 3, y + 17, x + imageWidth - 6, y + 73);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        boolean online = menu.isOnline();
        fitText(graphics, Component.translatable(online
                ? "gui.zenmelor.online"
                : "gui.zenmelor.offline"), INFO_X, 21, INFO_WIDTH,
                online ? 0xFF3FD04A : 0xFFE05050);
        MutableComponent table;
        int tableColor;
        // Bit flags from the menu pick one of three table lines: green for the raven flag, amber
        // for the table flag, red when neither is set.
        int flags = menu.machineFlags();
        // The raven flag is tested first, so it wins when both flags are set.
        if ((flags & InfusionProviderBlockEntity.FLAG_RAVEN) != 0) {
            table = Component.translatable("gui.zenmelor.table.raven");
            tableColor = 0xFF3FD04A;
        } else if ((flags & InfusionProviderBlockEntity.FLAG_TABLE) != 0) {
            table = Component.translatable("gui.zenmelor.table.shelves");
            tableColor = 0xFFE0B030;
        } else {
            table = Component.translatable("gui.zenmelor.table.missing");
            tableColor = 0xFFE05050;
        }
        fitText(graphics, table, INFO_X, 32, INFO_WIDTH, tableColor);
        fitText(graphics, Component.translatable("gui.zenmelor.patterns", menu.patternCount()),
                INFO_X, 43, INFO_WIDTH, TEXT_LIGHT);
        fitText(graphics, Component.translatable("gui.zenmelor.xp.stored", menu.storedXp()),
                INFO_X, 54, INFO_WIDTH, 0xFFB8E060);
        fitText(graphics, Component.translatable("gui.zenmelor.xp.nearby", menu.nearbyXp()),
                INFO_X, 63, INFO_WIDTH, 0xFFB8E060);
        // The problem line spans the panel width minus 8-pixel margins and is skipped when the
        // problem is NONE.
        ProviderProblem problem = menu.problem();
        if (problem != ProviderProblem.NONE) {
            fitText(graphics, problem.text(), 8, 92, imageWidth - 16, TEXT_RED);
        }
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        // The 20-pixel hover area from Y 52 to 72 covers both experience lines, drawn at Y 54 and
        // 63.
        if (inside(INFO_X, 52, INFO_WIDTH, 20, mouseX, mouseY)) {
            tooltip(graphics, Component.translatable("gui.zenmelor.xp.tooltip"), mouseX, mouseY);
        }
    }
}
