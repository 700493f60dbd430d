// Stand-in for AE2's AEFluidKey: a small working replacement written for this mod's calls.
package appeng.api.stacks;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import org.jspecify.annotations.Nullable;

public final class AEFluidKey extends AEKey {
    /** Saved as {"id": fluid id}. */
    public static final Codec<AEFluidKey> CODEC = Codec.of(k -> {
        // Only the id is written and a plain fluid is read back, so any data components are lost,
        // unlike AE2, whose key codec also saves components.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", k.getId().toString());
        return map;
    }, tree -> {
        Object id = tree instanceof Map<?, ?> m ? m.get("id") : null;
        Fluid fluid = id instanceof String s ? BuiltInRegistries.FLUID.getValue(Identifier.parse(s)) : null;
        AEFluidKey key = fluid == null ? null : of(FluidResource.of(fluid));
        if (key == null) throw new IllegalArgumentException("Unknown fluid key: " + tree);
        return key;
    });

    private final FluidResource resource;

    private AEFluidKey(FluidResource resource) { this.resource = resource; }

    public static @Nullable AEFluidKey of(FluidResource resource) {
        return resource == null || resource.isEmpty() ? null : new AEFluidKey(resource);
    }

    public FluidResource toResource() { return resource; }

    public Identifier getId() {
        Identifier id = BuiltInRegistries.FLUID.getKey(resource.getFluid());
        if (id == null) throw new IllegalStateException("Unregistered fluid " + resource.getFluid());
        return id;
    }

    /** AE2 moves fluids in eighth-buckets per energy unit. */
    @Override public int getAmountPerOperation() { return 125; }

    /**
     * The registry id is shown as text here, whereas AE2 shows the fluid's translated name.
     */
    @Override public Component getDisplayName() { return Component.literal(getId().toString()); }

    /** Fluids leave nothing behind when a block breaks. */
    @Override
    public void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos) {
    }

    @Override
    public boolean equals(Object o) { return o instanceof AEFluidKey k && k.resource.equals(resource); }
    @Override public int hashCode() { return resource.hashCode(); }
    @Override public String toString() { return "AEFluidKey[" + getId() + "]"; }
}
