// Stand-in for Minecraft's ClickType: the kinds of inventory clicks the host supports.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
