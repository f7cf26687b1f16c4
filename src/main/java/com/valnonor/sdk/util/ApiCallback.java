package com.valnonor.sdk.util;

/**
 * Answer of one ApiClient call, delivered on the main thread.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
