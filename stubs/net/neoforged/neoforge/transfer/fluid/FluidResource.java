// Stand-in for NeoForge's FluidResource: plain host code for running the mod outside the game.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.core.Holder;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class FluidResource implements Resource {
    public static final FluidResource EMPTY = new FluidResource(Fluids.EMPTY);

    private final Fluid fluid;

    private FluidResource(Fluid fluid) {
        this.fluid = fluid;
    }

    public static FluidResource of(Fluid fluid) {
        return fluid == Fluids.EMPTY ? EMPTY : new FluidResource(fluid);
    }

    @Override
    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public Holder<Fluid> typeHolder() {
        return fluid.builtInRegistryHolder();
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the fluid, unlike NeoForge's FluidResource, which also tells resources
        // apart by their data components.
        return o instanceof FluidResource other && other.fluid == fluid;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(fluid);
    }

    @Override
    public String toString() {
        return isEmpty() ? "FluidResource[empty]" : "FluidResource[" + typeHolder().getRegisteredName() + "]";
    }
}
