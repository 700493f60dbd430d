// Stand-in for Minecraft's TagValueInput: a ValueInput reading a Map<String,Object> tree.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Wraps a plain nested map instead of Minecraft's compound tag and problem reporter. A missing or
 * wrongly typed value gives the fallback or empty, and a codec that throws yields empty with
 * nothing reported.
 */
public final class TagValueInput implements ValueInput {
    private final Map<String, Object> map;

    private TagValueInput(Map<String, Object> map) {
        this.map = map;
    }

    public static TagValueInput create(Map<String, Object> map) {
        return new TagValueInput(map);
    }

    public int getIntOr(String key, int fallback) {
        return map.get(key) instanceof Number n ? n.intValue() : fallback;
    }

    public long getLongOr(String key, long fallback) {
        return map.get(key) instanceof Number n ? n.longValue() : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        Object v = map.get(key);
        return v instanceof Boolean b ? b : v instanceof Number n ? n.intValue() != 0 : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return map.get(key) instanceof String s ? s : fallback;
    }

    public Optional<String> getString(String key) {
        return map.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Object v = map.get(key);
        if (v == null) return Optional.empty();
        try {
            return Optional.ofNullable(codec.decode(v));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    public <T> Optional<T> read(MapCodec<T> codec) {
        try {
            return Optional.ofNullable(codec.decode(map));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    @SuppressWarnings("unchecked")
    public Optional<ValueInput> child(String key) {
        return map.get(key) instanceof Map<?, ?> m ? Optional.of(create((Map<String, Object>) m)) : Optional.empty();
    }

    @SuppressWarnings("unchecked")
    public Iterable<ValueInput> childrenListOrEmpty(String key) {
        List<ValueInput> out = new ArrayList<>();
        if (map.get(key) instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof Map<?, ?> m) out.add(create((Map<String, Object>) m));
            }
        }
        return out;
    }
}
