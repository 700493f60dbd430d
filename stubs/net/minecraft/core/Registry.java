// Stand-in for Minecraft's Registry: ids to values, holders and host-bound tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

/**
 * In this stub Registry is a class, not an interface as in the game, and it runs its bootstrap
 * lazily on the first read instead of at game startup.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();
    private @Nullable Runnable bootstrap;

    /** The bootstrap runs once, before the first read (it fills the vanilla entries). */
    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable Runnable bootstrap) {
        this.key = key;
        this.bootstrap = bootstrap;
    }

    private void boot() {
        Runnable b = bootstrap;
        if (b != null) {
            bootstrap = null;
            b.run();
        }
    }

    /**
     * In this stub registration is accepted at any time, while the game's registries reject writes
     * once they are frozen after bootstrap.
     */
    public Holder.Reference<T> register(Identifier id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.identifier());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + key.identifier() + ": " + id);
        }
        Holder.Reference<T> ref = new Holder.Reference<>(this, ResourceKey.create(key, id));
        ref.bindValue(value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return ref;
    }

    public @Nullable T getValue(Identifier id) {
        boot();
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    public @Nullable Identifier getKey(T value) {
        boot();
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        boot();
        return Optional.ofNullable(byId.get(id));
    }

    public Holder<T> wrapAsHolder(T value) {
        boot();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public Set<Identifier> keySet() {
        boot();
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        boot();
        return tags.getOrDefault(tag, List.of());
    }

    /** Host call: sets the members of a tag (replacing any earlier binding). */
    public void bindTag(TagKey<T> tag, List<T> values) {
        // A value that was never registered is still bound here, as a direct holder.
        List<Holder<T>> holders = new ArrayList<>();
        for (T value : values) {
            holders.add(wrapAsHolder(value));
        }
        tags.put(tag, List.copyOf(holders));
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        boot();
        for (Holder<T> holder : tags.getOrDefault(tag, List.of())) {
            if (holder.value() == value) {
                return true;
            }
        }
        return false;
    }

    public Stream<T> stream() {
        boot();
        return byId.values().stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
