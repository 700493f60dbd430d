// Stand-in for Minecraft's TagValueOutput: a ValueOutput filling a Map<String,Object> tree.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills a plain insertion-ordered map, not a compound tag. Children are nested maps put in place
 * at once, so later writes to them appear in buildResult.
 */
public final class TagValueOutput implements ValueOutput {
    private final Map<String, Object> map;

    private TagValueOutput(Map<String, Object> map) {
        this.map = map;
    }

    public static TagValueOutput create() {
        return new TagValueOutput(new LinkedHashMap<>());
    }

    public Map<String, Object> buildResult() {
        return map;
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void putLong(String key, long value) {
        map.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        map.put(key, codec.encode(value));
    }

    public <T> void store(MapCodec<T> codec, T value) {
        codec.encode(value, map);
    }

    public ValueOutput child(String key) {
        TagValueOutput child = create();
        map.put(key, child.map);
        return child;
    }

    public ValueOutputList childrenList(String key) {
        List<Object> list = new ArrayList<>();
        map.put(key, list);
        return () -> {
            TagValueOutput child = create();
            list.add(child.map);
            return child;
        };
    }
}
