// Stand-in for DataFixerUpper's Codec, reduced to a two-way mapping between a value and its saved string
// (no DynamicOps or DataResult here).
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(Function.identity(), Function.identity());

    A decode(String saved);

    String encode(A value);

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(saved -> to.apply(self.decode(saved)), value -> self.encode(from.apply(value)));
    }

    static <A> Codec<A> of(Function<String, ? extends A> decoder, Function<? super A, String> encoder) {
        return new Codec<>() {
            @Override
            public A decode(String saved) {
                return decoder.apply(saved);
            }

            @Override
            public String encode(A value) {
                return encoder.apply(value);
            }
        };
    }
}
