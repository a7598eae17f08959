/*
 * Receives the outcome of one server request: the data on success, the code (and msg) when the
 * server answers with another code, and an error text when the request itself fails.
 */
package com.core.sdk.itf;

public interface IResultCallback<T> {
    void onSuccess(T data);

    void onError(String code);

    void onFail(String error);

    /**
     * A server answer whose code is not success. Callers that show the server's msg override this.
     */
    default void onError(String code, String msg) {
        onError(code);
    }
}
