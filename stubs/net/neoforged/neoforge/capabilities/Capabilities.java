// Stand-in for NeoForge's Capabilities: plain host code for running the mod outside the game.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import org.jspecify.annotations.Nullable;

/**
 * Holds only the fluid block capability; NeoForge also declares item and energy ones.
 */
public final class Capabilities {
    private Capabilities() {
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> handlerClass() {
        return (Class<T>) (Class<?>) ResourceHandler.class;
    }

    public static final class Fluid {
        public static final BlockCapability<ResourceHandler<FluidResource>, @Nullable Direction> BLOCK =
                BlockCapability.createSided(Identifier.fromNamespaceAndPath("neoforge", "fluid_handler"), handlerClass());

        private Fluid() {
        }
    }
}
