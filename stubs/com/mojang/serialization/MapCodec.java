// Stand-in for DataFixerUpper's MapCodec: reads and writes a group of fields of a Map<String,Object>.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public interface MapCodec<A> {
    /**
     * Writes into a plain map and throws on failure, whereas DataFixerUpper's MapCodec works
     * through DynamicOps and returns a DataResult.
     */
    void encode(A value, Map<String, Object> into);

    A decode(Map<String, Object> map);

    static <A> MapCodec<A> of(BiConsumer<A, Map<String, Object>> encoder, Function<Map<String, Object>, A> decoder) {
        return new MapCodec<>() {
            public void encode(A value, Map<String, Object> into) {
                encoder.accept(value, into);
            }

            public A decode(Map<String, Object> map) {
                return decoder.apply(map);
            }
        };
    }

    @SuppressWarnings("unchecked")
    default Codec<A> codec() {
        return Codec.of(value -> {
            Map<String, Object> map = new LinkedHashMap<>();
            encode(value, map);
            return map;
        }, tree -> decode((Map<String, Object>) Codec.cast(tree, Map.class)));
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
