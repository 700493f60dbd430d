// Stand-in for NeoForge's DeferredHolder: plain host code for running the mod outside the game.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceKey<R> key;
    private Holder.@Nullable Reference<R> holder;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        this.registryKey = registryKey;
        this.key = ResourceKey.create(registryKey, id);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return new DeferredHolder<>(registryKey, id);
    }

    /** Binds to the registry entry once it exists; false while it is not registered yet. */
    private boolean bind() {
        if (holder == null) {
            Registry<R> registry = BuiltInRegistries.get(registryKey);
            if (registry != null) {
                holder = registry.get(key.identifier()).orElse(null);
            }
        }
        return holder != null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // An unbound holder throws IllegalStateException in this stub, where NeoForge's
        // DeferredHolder throws NullPointerException with the same message.
        if (!bind()) {
            throw new IllegalStateException("Trying to access unbound value: " + key);
        }
        return (T) holder.value();
    }

    @Override
    public R value() {
        return get();
    }

    public boolean isBound() {
        return bind();
    }

    public Identifier getId() {
        return key.identifier();
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return bind() && holder.is(tag);
    }

    @Override
    public String getRegisteredName() {
        return key.identifier().toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeferredHolder<?, ?> other && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
