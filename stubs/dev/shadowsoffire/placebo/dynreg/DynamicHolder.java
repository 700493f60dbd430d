// Stand-in for Placebo's DynamicHolder: a small working replacement written for this mod's calls.
package dev.shadowsoffire.placebo.dynreg;

import java.util.Objects;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** A by-id reference into a dynamic registry; the value is looked up on each call. */
public final class DynamicHolder<T> {
    private final @Nullable Identifier id;
    private final Function<Identifier, @Nullable T> lookup;

    public DynamicHolder(@Nullable Identifier id, Function<Identifier, @Nullable T> lookup) {
        this.id = id;
        this.lookup = lookup;
    }

    public boolean isBound() {
        return id != null && lookup.apply(id) != null;
    }

    public T get() {
        T value = id == null ? null : lookup.apply(id);
        if (value == null) throw new IllegalStateException("Unbound dynamic holder " + id);
        return value;
    }

    public @Nullable Identifier getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicHolder<?> other && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
