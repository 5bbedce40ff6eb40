/*
 * Supplies an identity NullableFunction that returns its input unchanged, null included.
 */
package func;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.fi.NullableFunction;

public final class NullableFunctions<T, R> {
    @NonNull
    public static <T> NullableFunction<T, T> identity() { return value -> value; }
}
