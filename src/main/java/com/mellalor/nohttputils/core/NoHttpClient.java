package com.mellalor.nohttputils.core;

/**
 * 自定义请求Client
 */
public interface NoHttpClient {
}
