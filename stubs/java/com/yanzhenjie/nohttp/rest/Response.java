/*
 * Replacement of the NoHttp library (not served here): the result of a request; a failed one
 * carries its exception.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public final class Response<T> {

    private final int code;
    private final T result;
    private final Headers headers;
    private final Exception exception;

    public Response(int code, T result, Headers headers, Exception exception) {
        this.code = code;
        this.result = result;
        this.headers = headers == null ? new Headers() : headers;
        this.exception = exception;
    }

    public int responseCode() {
        return code;
    }

    public T get() {
        return result;
    }

    public Headers getHeaders() {
        return headers;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
