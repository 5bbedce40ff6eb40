// Stand-in for Smaato SDK's NullableFunction (not served): a function whose argument and result may be null.
package com.smaato.sdk.core.util.fi;

public interface NullableFunction<T, R> {
    R apply(T t);
}
