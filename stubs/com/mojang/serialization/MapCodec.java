// Replacement for Mojang's DataFixerUpper MapCodec: small working version written for this project.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/** Reads and writes A as some entries of a string-keyed map (a record's fields). */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Puts A's entries into {@code into} and gives it back. */
    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> into);

    /** Decodes nothing into supplier's value; encodes nothing. */
    public static <A> MapCodec<A> unit(Supplier<A> supplier) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return DataResult.success(supplier.get());
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> into) {
                return DataResult.success(into);
            }
        };
    }

    /** A decoding error (a missing or bad field) reads as {@code value}. */
    public MapCodec<A> orElse(A value) {
        return map(a -> a, a -> a, value);
    }

    <B> MapCodec<B> map(Function<A, B> to, Function<B, A> from) {
        return map(to, from, null);
    }

    private <B> MapCodec<B> map(Function<A, B> to, Function<B, A> from, B onError) {
        MapCodec<A> base = this;
        return new MapCodec<>() {
            public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> input) {
                DataResult<B> r = base.decode(ops, input).map(to);
                return onError != null && r.result().isEmpty() ? DataResult.success(onError) : r;
            }

            public <T> DataResult<Map<String, T>> encode(B value, DynamicOps<T> ops, Map<String, T> into) {
                return base.encode(from.apply(value), ops, into);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /** The whole map as one value. */
    public Codec<A> codec() {
        MapCodec<A> base = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return base.encode(value, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(m -> base.decode(ops, m));
            }
        };
    }
}
