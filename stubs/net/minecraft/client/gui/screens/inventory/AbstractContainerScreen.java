// Stand-in for Minecraft's AbstractContainerScreen: a centred menu panel with slots, labels, tooltips and slot clicks.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth, imageHeight;
    protected int leftPos, topPos;
    protected int titleLabelX = 8, titleLabelY = 6;
    protected int inventoryLabelX = 8, inventoryLabelY;
    protected @Nullable Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // No panel is painted behind the slots here, only the dim; in Minecraft, container screens
        // paint their panel in a background method that each subclass supplies.
        extractBackground(g, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        g.pose().pushMatrix();
        g.pose().translate(leftPos, topPos);
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) {
                continue;
            }
            ItemStack stack = slot.getItem();
            g.item(stack, slot.x, slot.y);
            if (stack.getCount() > 1) {
                String count = String.valueOf(stack.getCount());
                g.text(font, count, slot.x + 17 - font.width(count), slot.y + 9, 0xFFFFFFFF, true);
            }
            if (isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) {
                hoveredSlot = slot;
                g.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, 0x80FFFFFF);
            }
        }
        extractLabels(g, mouseX, mouseY);
        g.pose().popMatrix();
        renderWidgets(g, mouseX, mouseY, partialTick);
        extractTooltip(g, mouseX, mouseY);
    }

    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    /** Base: the hovered slot's item tooltip. */
    protected void extractTooltip(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        if (hoveredSlot != null && hoveredSlot.hasItem()) {
            List<Component> lines = hoveredSlot.getItem().getTooltipLines(Item.TooltipContext.of(minecraft.level),
                    minecraft.player, TooltipFlag.NORMAL);
            g.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
        }
    }

    /** True when the point is over the panel-relative rectangle (with vanilla's one-pixel margin). */
    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - leftPos, my = mouseY - topPos;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    @Override
    public final void tick() {
        containerTick();
    }

    protected void containerTick() {
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, event.x(), event.y())) {
                // Any button becomes a PICKUP click, or a QUICK_MOVE click with Shift held;
                // Minecraft also handles dragging across slots, middle-click cloning, double-click
                // gathering and throwing, and draws the carried stack at the cursor, and this
                // screen does none of these.
                ClickType type = minecraft.hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
                if (minecraft.gameMode != null) {
                    minecraft.gameMode.handleInventoryMouseClick(menu.containerId, i, event.button(), type);
                }
                return true;
            }
        }
        return false;
    }

    /** Closing tells the server side to close its menu too. */
    @Override
    public void onClose() {
        minecraft.closeContainer();
        super.onClose();
    }
}
