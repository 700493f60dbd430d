// Stand-in for Minecraft's Fluids: the vanilla fluids, registered as minecraft:<name>.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Fluids {
    public static final Fluid EMPTY = register("empty");
    public static final Fluid WATER = register("water");

    private Fluids() {
    }

    /** Forces the vanilla fluids to register. */
    public static void bootstrap() {
    }

    private static Fluid register(String name) {
        Fluid fluid = new Fluid();
        BuiltInRegistries.FLUID.register(Identifier.withDefaultNamespace(name), fluid);
        return fluid;
    }
}
