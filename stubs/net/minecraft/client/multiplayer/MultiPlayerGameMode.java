// Stand-in for Minecraft's MultiPlayerGameMode: sends menu clicks to the server player's open menu (in-process "packets").
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import org.jspecify.annotations.Nullable;

/**
 * Menu clicks reach the server player's open menu directly within this call in this stub, unlike
 * the game, which sends them to the server as packets.
 */
public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    private @Nullable AbstractContainerMenu open(int containerId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        return menu != null && menu.containerId == containerId ? menu : null;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = open(containerId);
        if (menu != null) {
            menu.clickMenuButton(serverPlayer, buttonId);
            menu.broadcastChanges();
        }
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type) {
        AbstractContainerMenu menu = open(containerId);
        if (menu != null) {
            menu.clicked(slotId, button, type, serverPlayer);
            menu.broadcastChanges();
        }
    }
}
