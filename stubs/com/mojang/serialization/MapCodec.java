// Stand-in for DataFixerUpper's MapCodec, decoding only: reads a field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

@FunctionalInterface
public interface MapCodec<A> {
    DataResult<A> decode(JsonObject object);

    /** Gives the default when the field is absent or does not decode. */
    default MapCodec<A> orElse(A fallback) {
        return object -> {
            DataResult<A> value = decode(object);
            return value.isSuccess() ? value : DataResult.success(fallback);
        };
    }

    /**
     * Getter ignored: this stub only decodes.
     */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }
}
