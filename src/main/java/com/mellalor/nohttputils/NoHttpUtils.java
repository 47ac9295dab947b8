/*
 * Holds the single process-wide entry point for the HTTP helper. init(Context) hands out a config
 * builder, init(NoHttpConfig) stores the finished config and applies its logging settings, and
 * newRequest starts each call. Request code reads the stored config back through current(), so
 * until init(NoHttpConfig) runs it is null and the per-request fallbacks apply.
 */
package com.mellalor.nohttputils;

import android.content.Context;

import com.mellalor.nohttputils.core.NoHttpClient;
import com.mellalor.nohttputils.request.NoHttpConfig;
import com.mellalor.nohttputils.request.RequestConfig;
import com.mellalor.nohttputils.request.RequestWrapper;
import com.yanzhenjie.nohttp.Logger;

/**
 * 网络请求入口：初始化配置，新建请求，按标记取消请求；持有全局配置
 */
public class NoHttpUtils {

    private static final NoHttpUtils instance = new NoHttpUtils();

    private NoHttpConfig config;

    public static NoHttpConfig.ConfigBuilder init(Context context) {
        return NoHttpConfig.ConfigBuilder.getOrCreate(context);
    }

    public static NoHttpUtils getInstance() {
        return instance;
    }

    /**
     * Returns the same singleton as getInstance; the config itself comes from current().
     */
    public static NoHttpUtils getConfig() {
        return instance;
    }

    /**
     * 每次返回新的构建器，参数不会带到下一个请求
     */
    public RequestConfig.RequestBuilder newRequest() {
        return new RequestConfig.RequestBuilder();
    }

    /**
     * 取消该标记的全部请求
     */
    public void cancelBySign(Object sign) {
        RequestWrapper.cancelBySign(sign);
    }

    public void init(NoHttpConfig config) {
        this.config = config;
        Logger.setDebug(config.isLogEnabled());
        Logger.setTag(config.getLoggerTag());
    }

    public NoHttpConfig current() {
        return config;
    }

    public NoHttpClient getClient() {
        return config == null ? null : config.getClient();
    }
}
