/*
 * Lets a request run through a caller-supplied executor instead of NoHttp's synchronous call.
 */
package com.mellalor.nohttputils.core;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 自定义请求Client
 */
public interface NoHttpClient {

    Response<String> execute(Request<String> request);
}
