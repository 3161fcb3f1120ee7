/*
 * Stand-in for the cloud backend's client library, which can't be had here: receives the answer
 * of a CloudBackend call on the main thread.
 */
package com.google.cloud.backend.core;

import java.io.IOException;

public interface CloudCallbackHandler<T> {
    void onComplete(T results);

    void onError(IOException exception);
}
