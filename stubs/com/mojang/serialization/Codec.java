// Stand-in for DataFixerUpper's Codec: converts values to and from a plain Java tree (Map/List/String/Number/Boolean).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * Failures throw IllegalArgumentException here, whereas DataFixerUpper codecs work through
     * DynamicOps and report failures in a DataResult instead of throwing.
     */
    Object encode(A value);

    A decode(Object tree);

    Codec<Integer> INT = of(v -> v, t -> number(t).intValue());
    Codec<String> STRING = of(v -> v, t -> cast(t, String.class));

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            public Object encode(A value) {
                return encoder.apply(value);
            }

            public A decode(Object tree) {
                return decoder.apply(tree);
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, Integer> check = v -> {
            if (v < min || v > max) {
                throw new IllegalArgumentException("Value " + v + " outside of range [" + min + ":" + max + "]");
            }
            return v;
        };
        return of(v -> check.apply(v), t -> check.apply(number(t).intValue()));
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            List<Object> out = new ArrayList<>();
            for (A a : list) out.add(encode(a));
            return out;
        }, t -> {
            List<A> out = new ArrayList<>();
            for (Object o : cast(t, List.class)) out.add(decode(o));
            return Collections.unmodifiableList(out);
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, map) -> map.put(name, encode(value)), map -> {
            Object v = map.get(name);
            if (v == null) throw new IllegalArgumentException("No key " + name + " in " + map);
            return decodeField(name, v);
        });
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((value, map) -> value.ifPresent(a -> map.put(name, encode(a))), map -> {
            Object v = map.get(name);
            return v == null ? Optional.empty() : Optional.of(decodeField(name, v));
        });
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of((value, map) -> {
            if (!Objects.equals(value, defaultValue)) map.put(name, encode(value));
        }, map -> {
            Object v = map.get(name);
            return v == null ? defaultValue : decodeField(name, v);
        });
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(b -> encode(from.apply(b)), t -> to.apply(decode(t)));
    }

    private A decodeField(String name, Object v) {
        try {
            return decode(v);
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new IllegalArgumentException(name + ": " + e.getMessage(), e);
        }
    }

    private static Number number(Object tree) {
        return cast(tree, Number.class);
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(Object tree, Class<T> type) {
        if (!type.isInstance(tree)) {
            throw new IllegalArgumentException("Not a " + type.getSimpleName() + ": " + tree);
        }
        return (T) tree;
    }
}
