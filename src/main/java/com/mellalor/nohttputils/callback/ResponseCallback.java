/*
 * Callback for one request: onNext receives the converted result and onError receives the failure.
 */
package com.mellalor.nohttputils.callback;

/**
 * 请求回调，在主线程执行
 */
public interface ResponseCallback<T> {

    void onNext(T t);

    void onError(Throwable e);
}
