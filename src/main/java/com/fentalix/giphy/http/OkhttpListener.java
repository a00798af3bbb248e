package com.fentalix.giphy.http;

/**
 * Result of one text request.
 */
public interface OkhttpListener {
    void onSuccess(String body);

    void onFail(String message);
}
