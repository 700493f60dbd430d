// Stand-in for Minecraft's MenuType: keeps the menu factory (NeoForge's network factory when given one).
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

import org.jspecify.annotations.Nullable;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory inventory, @Nullable RegistryFriendlyByteBuf buf) {
        if (constructor instanceof IContainerFactory<T> factory) {
            return factory.create(containerId, inventory, buf);
        }
        return constructor.create(containerId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
