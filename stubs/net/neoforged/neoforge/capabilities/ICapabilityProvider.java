// Stand-in for NeoForge's ICapabilityProvider: plain host code for running the mod outside the game.
package net.neoforged.neoforge.capabilities;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable T getCapability(O object, C context);
}
