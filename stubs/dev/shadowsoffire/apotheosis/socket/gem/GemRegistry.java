// Stand-in for Apotheosis' GemRegistry: a small working replacement written for this mod's calls (filled by the host).
package dev.shadowsoffire.apotheosis.socket.gem;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import dev.shadowsoffire.placebo.dynreg.DynamicHolder;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class GemRegistry {
    public static final GemRegistry INSTANCE = new GemRegistry();

    private final Map<Identifier, Gem> gems = new LinkedHashMap<>();

    private GemRegistry() {}

    /** Host call: adds a gem (like a datapack entry); an id already present is replaced. */
    public void register(Identifier id, Gem gem) {
        gems.put(id, gem);
    }

    /** Host call: removes every gem. */
    public void clear() {
        gems.clear();
    }

    public Collection<Gem> getValues() {
        return Collections.unmodifiableCollection(gems.values());
    }

    public @Nullable Gem getValue(Identifier id) {
        return gems.get(id);
    }

    public @Nullable Identifier getKey(Gem gem) {
        for (var entry : gems.entrySet()) {
            if (entry.getValue() == gem) return entry.getKey();
        }
        return null;
    }

    public DynamicHolder<Gem> holder(@Nullable Identifier id) {
        return new DynamicHolder<>(id, gems::get);
    }
}
