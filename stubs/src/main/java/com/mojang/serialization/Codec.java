// Stand-in for DataFixerUpper's Codec: encodes to plain Java data (strings and lists) instead of NBT.
package com.mojang.serialization;

import java.util.List;
import java.util.function.Function;

public final class Codec<A> {
    /**
     * Decoding a non-string here throws ClassCastException, whereas the real Codec returns a
     * failed DataResult.
     */
    public static final Codec<String> STRING = new Codec<>(value -> value, data -> (String) data);

    private final Function<A, Object> encoder;
    private final Function<Object, A> decoder;

    private Codec(Function<A, Object> encoder, Function<Object, A> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public Object encode(A value) {
        return encoder.apply(value);
    }

    public A decode(Object data) {
        return decoder.apply(data);
    }

    public Codec<List<A>> listOf() {
        return new Codec<>(list -> list.stream().map(this::encode).toList(),
                data -> ((List<?>) data).stream().map(this::decode).toList());
    }

    public <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new Codec<>(value -> encode(from.apply(value)), data -> to.apply(decode(data)));
    }
}
