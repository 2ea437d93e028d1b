// Stand-in for DataFixerUpper's DataResult: a decoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

/**
 * Here error is a String, null on success; DataFixerUpper's error() gives an Optional.
 */
public record DataResult<R>(Optional<R> result, String error) {
    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(Optional.of(value), null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(Optional.empty(), message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public <T> DataResult<T> flatMap(Function<R, DataResult<T>> next) {
        return isSuccess() ? next.apply(result.orElseThrow()) : error(error);
    }
}
