// Stand-in for Minecraft's ServerPlayer: opens menus on the server and mirrors them to the client through CLIENT_HOOK.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    /** Set by the client at startup; it shows the client menu and its screen. */
    public static @Nullable ClientHook CLIENT_HOOK;
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        int id = containerCounter;
        AbstractContainerMenu serverMenu = provider.createMenu(id, getInventory(), this);
        if (serverMenu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = RegistryFriendlyByteBuf.create();
        extraData.accept(buf);
        ClientHook hook = CLIENT_HOOK;
        AbstractContainerMenu clientMenu = null;
        if (hook != null) {
            clientMenu = serverMenu.getType().create(id, hook.clientInventory(this), buf);
            hook.openMenu(serverMenu, clientMenu, provider.getDisplayName());
        }
        containerMenu = serverMenu;
        serverMenu.setRemoteMenu(clientMenu);
        serverMenu.broadcastChanges();
        return OptionalInt.of(id);
    }

    public interface ClientHook {
        /** Sets the client player's containerMenu to clientMenu and opens the screen registered for its type. */
        void openMenu(AbstractContainerMenu serverMenu, AbstractContainerMenu clientMenu, Component title);

        /** The client player's inventory for the client menu; the client should return its LocalPlayer's. */
        default Inventory clientInventory(ServerPlayer serverPlayer) {
            return new Player(serverPlayer.level()).getInventory();
        }
    }
}
