package com.mellalor.nohttputils.a;

import com.mellalor.nohttputils.core.ResponseCallback;

/**
 * 请求回调
 */
public interface b<T> extends ResponseCallback<T> {
}
