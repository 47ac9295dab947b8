package com.mellalor.nohttputils.callback;

/**
 * 请求回调
 */
public interface ResponseCallback<T> extends com.mellalor.nohttputils.core.ResponseCallback<T> {
}
