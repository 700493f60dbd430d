// Stand-in for Minecraft's ValueInput: reads block entity data from a tag-like tree.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Optional;

public interface ValueInput {
    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    boolean getBooleanOr(String key, boolean fallback);

    String getStringOr(String key, String fallback);

    Optional<String> getString(String key);

    /** Empty when the key is missing or its value does not decode. */
    <T> Optional<T> read(String key, Codec<T> codec);

    <T> Optional<T> read(MapCodec<T> codec);

    Optional<ValueInput> child(String key);

    Iterable<ValueInput> childrenListOrEmpty(String key);
}
