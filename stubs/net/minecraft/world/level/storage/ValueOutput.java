// Stand-in for Minecraft's ValueOutput: writes block entity data into a tag-like tree.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/**
 * Covers only ints, longs, booleans, strings, codecs and children; Minecraft's has more.
 */
public interface ValueOutput {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    <T> void store(String key, Codec<T> codec, T value);

    <T> void store(MapCodec<T> codec, T value);

    ValueOutput child(String key);

    ValueOutputList childrenList(String key);

    interface ValueOutputList {
        ValueOutput addChild();
    }
}
