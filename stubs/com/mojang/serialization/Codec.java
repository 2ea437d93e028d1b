// Stand-in for DataFixerUpper's Codec, decoding only: reads a value from Gson's JsonElement, or gives an error result.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

@FunctionalInterface
public interface Codec<A> {
    Codec<Boolean> BOOL = primitive("boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean);
    Codec<Float> FLOAT = primitive("number", JsonPrimitive::isNumber, JsonPrimitive::getAsFloat);
    Codec<Double> DOUBLE = primitive("number", JsonPrimitive::isNumber, JsonPrimitive::getAsDouble);

    /** Decodes a value that is not null. */
    DataResult<A> decode(JsonElement json);

    default DataResult<A> parse(JsonOps ops, JsonElement json) {
        return json == null || json.isJsonNull() ? DataResult.error("No input") : decode(json);
    }

    private static <A> Codec<A> primitive(String kind, Predicate<JsonPrimitive> is, Function<JsonPrimitive, A> get) {
        return json -> json != null && json.isJsonPrimitive() && is.test(json.getAsJsonPrimitive())
                ? DataResult.success(get.apply(json.getAsJsonPrimitive()))
                : DataResult.error("Not a " + kind + ": " + json);
    }

    static Codec<Integer> intRange(int min, int max) {
        // Rejects numbers with a fraction here, while DataFixerUpper's intRange decodes through
        // Codec.INT, which truncates 2.5 to 2 before checking the range.
        return json -> DOUBLE.decode(json).flatMap(value -> value == Math.floor(value) && value >= min && value <= max
                ? DataResult.success(value.intValue())
                : DataResult.error("Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    default Codec<List<A>> listOf(int min, int max) {
        return json -> {
            if (json == null || !json.isJsonArray()) return DataResult.error("Not a list: " + json);
            if (json.getAsJsonArray().size() < min || json.getAsJsonArray().size() > max) {
                return DataResult.error("List of size " + json.getAsJsonArray().size() + " outside of [" + min + ":" + max + "]");
            }
            List<A> values = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                DataResult<A> value = parse(JsonOps.INSTANCE, element);
                if (!value.isSuccess()) return DataResult.error(value.error());
                values.add(value.result().orElseThrow());
            }
            return DataResult.success(List.copyOf(values));
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return json -> {
            if (json == null || !json.isJsonObject()) return DataResult.error("Not a map: " + json);
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                DataResult<K> key = keyCodec.decode(new JsonPrimitive(entry.getKey()));
                DataResult<V> value = valueCodec.parse(JsonOps.INSTANCE, entry.getValue());
                if (!key.isSuccess() || !value.isSuccess()) {
                    return DataResult.error(key.isSuccess() ? value.error() : key.error());
                }
                map.put(key.result().orElseThrow(), value.result().orElseThrow());
            }
            return DataResult.success(map);
        };
    }

    /** Tries the first codec, then the second. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return json -> {
            DataResult<F> left = first.decode(json);
            if (left.isSuccess()) return DataResult.success(Either.left(left.result().orElseThrow()));
            DataResult<S> right = second.decode(json);
            if (right.isSuccess()) return DataResult.success(Either.right(right.result().orElseThrow()));
            return DataResult.error(left.error() + "; " + right.error());
        };
    }

    /** A codec that refers to itself, through the codec that the function is given. */
    static <A> Codec<A> recursive(String name, Function<Codec<A>, Codec<A>> wrapped) {
        List<Codec<A>> self = new ArrayList<>(1);
        self.add(wrapped.apply(json -> self.getFirst().decode(json)));
        return self.getFirst();
    }

    default MapCodec<A> fieldOf(String name) {
        return object -> object.has(name) ? parse(JsonOps.INSTANCE, object.get(name)) : DataResult.error("No key " + name);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return object -> object.has(name)
                ? parse(JsonOps.INSTANCE, object.get(name)).flatMap(value -> DataResult.success(Optional.of(value)))
                : DataResult.success(Optional.empty());
    }
}
