// Stand-in for Minecraft's Fluid: a fluid kind, identified by its registry entry.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class Fluid {
    public Holder.Reference<Fluid> builtInRegistryHolder() {
        if (BuiltInRegistries.FLUID.wrapAsHolder(this) instanceof Holder.Reference<Fluid> ref) {
            return ref;
        }
        throw new IllegalStateException("Fluid not registered: " + this);
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
