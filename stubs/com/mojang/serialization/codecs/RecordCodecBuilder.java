// Replacement for Mojang's DataFixerUpper RecordCodecBuilder: small working version written for this project.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * One field of a record O: its MapCodec and its getter. {@code create} builds the record's codec from
 * {@code instance.group(fields...).apply(instance, constructor)}; group takes 1-7, 11, 14 or 16 fields.
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>()).codec();
    }

    /** Decodes every field in order (the first error wins) and hands the values to make. */
    private static <O> MapCodec<O> record(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {
        return new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = fields.get(i).codec.decode(ops, input);
                    // Decoding stops at this field, unlike DataFixerUpper, where every field is
                    // still decoded and all their error messages are joined into one.
                    if (r.result().isEmpty()) return r.map(x -> null);
                    values[i] = r.getOrThrow();
                }
                return DataResult.success(make.apply(values));
            }

            public <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> into) {
                DataResult<Map<String, T>> r = DataResult.success(into);
                for (RecordCodecBuilder<O, ?> f : fields) r = r.flatMap(m -> f.encodeInto(value, ops, m));
                return r;
            }
        };
    }

    private <T> DataResult<Map<String, T>> encodeInto(O value, DynamicOps<T> ops, Map<String, T> into) {
        return codec.encode(getter.apply(value), ops, into);
    }

    public static final class Instance<O> {
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) {
            return new P1<>(List.of(a));
        }

        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(List.of(a, b));
        }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(List.of(a, b, c));
        }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(List.of(a, b, c, d));
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return new P5<>(List.of(a, b, c, d, e));
        }

        public <A, B, C, D, E, F> P6<O, A, B, C, D, E, F> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f) {
            return new P6<>(List.of(a, b, c, d, e, f));
        }

        public <A, B, C, D, E, F, G> P7<O, A, B, C, D, E, F, G> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g) {
            return new P7<>(List.of(a, b, c, d, e, f, g));
        }

        public <A, B, C, D, E, F, G, H, I, J, K> P11<O, A, B, C, D, E, F, G, H, I, J, K> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i, RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k) {
            return new P11<>(List.of(a, b, c, d, e, f, g, h, i, j, k));
        }

        public <A, B, C, D, E, F, G, H, I, J, K, L, M, N> P14<O, A, B, C, D, E, F, G, H, I, J, K, L, M, N> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i, RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k, RecordCodecBuilder<O, L> l, RecordCodecBuilder<O, M> m, RecordCodecBuilder<O, N> n) {
            return new P14<>(List.of(a, b, c, d, e, f, g, h, i, j, k, l, m, n));
        }

        public <A, B, C, D, E, F, G, H, I, J, K, L, M, N, P, Q> P16<O, A, B, C, D, E, F, G, H, I, J, K, L, M, N, P, Q> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i, RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k, RecordCodecBuilder<O, L> l, RecordCodecBuilder<O, M> m, RecordCodecBuilder<O, N> n, RecordCodecBuilder<O, P> p, RecordCodecBuilder<O, Q> q) {
            return new P16<>(List.of(a, b, c, d, e, f, g, h, i, j, k, l, m, n, p, q));
        }
    }

    public interface F1<A, O> {
        O apply(A a);
    }

    public record P1<O, A>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, F1<A, O> f) {
            return record(fields, v -> f.apply((A) v[0]));
        }
    }

    public interface F2<A, B, O> {
        O apply(A a, B b);
    }

    public record P2<O, A, B>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, F2<A, B, O> f) {
            return record(fields, v -> f.apply((A) v[0], (B) v[1]));
        }
    }

    public interface F3<A, B, C, O> {
        O apply(A a, B b, C c);
    }

    public record P3<O, A, B, C>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, F3<A, B, C, O> f) {
            return record(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    public interface F4<A, B, C, D, O> {
        O apply(A a, B b, C c, D d);
    }

    public record P4<O, A, B, C, D>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, F4<A, B, C, D, O> f) {
            return record(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    public interface F5<A, B, C, D, E, O> {
        O apply(A a, B b, C c, D d, E e);
    }

    public record P5<O, A, B, C, D, E>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, F5<A, B, C, D, E, O> f) {
            return record(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }

    public interface F6<A, B, C, D, E, F, O> {
        O apply(A a, B b, C c, D d, E e, F f);
    }

    public record P6<O, A, B, C, D, E, F>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, F6<A, B, C, D, E, F, O> f) {
            return record(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5]));
        }
    }

    public interface F7<A, B, C, D, E, F, G, O> {
        O apply(A a, B b, C c, D d, E e, F f, G g);
    }

    public record P7<O, A, B, C, D, E, F, G>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, F7<A, B, C, D, E, F, G, O> f) {
            return record(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6]));
        }
    }

    public interface F11<A, B, C, D, E, F, G, H, I, J, K, O> {
        O apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k);
    }

    public record P11<O, A, B, C, D, E, F, G, H, I, J, K>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, F11<A, B, C, D, E, F, G, H, I, J, K, O> f) {
            return record(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9], (K) v[10]));
        }
    }

    public interface F14<A, B, C, D, E, F, G, H, I, J, K, L, M, N, O> {
        O apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k, L l, M m, N n);
    }

    public record P14<O, A, B, C, D, E, F, G, H, I, J, K, L, M, N>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, F14<A, B, C, D, E, F, G, H, I, J, K, L, M, N, O> f) {
            return record(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9], (K) v[10], (L) v[11], (M) v[12], (N) v[13]));
        }
    }

    public interface F16<A, B, C, D, E, F, G, H, I, J, K, L, M, N, P, Q, O> {
        O apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k, L l, M m, N n, P p, Q q);
    }

    public record P16<O, A, B, C, D, E, F, G, H, I, J, K, L, M, N, P, Q>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> instance, F16<A, B, C, D, E, F, G, H, I, J, K, L, M, N, P, Q, O> f) {
            return record(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9], (K) v[10], (L) v[11], (M) v[12], (N) v[13], (P) v[14], (Q) v[15]));
        }
    }
}
