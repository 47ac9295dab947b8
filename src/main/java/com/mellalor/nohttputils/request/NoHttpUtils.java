package com.mellalor.nohttputils.request;

import com.mellalor.nohttputils.core.NoHttpClient;
import com.yanzhenjie.nohttp.Logger;

/**
 * 全局配置持有者
 */
public class NoHttpUtils {

    private static final NoHttpUtils instance = new NoHttpUtils();

    private NoHttpConfig config;

    public static NoHttpUtils getConfig() {
        return instance;
    }

    public void init(NoHttpConfig config) {
        this.config = config;
        Logger.setDebug(config.isLogEnabled());
        Logger.setTag(config.getLoggerTag());
    }

    NoHttpConfig current() {
        return config;
    }

    NoHttpClient getClient() {
        return config == null ? null : config.getClient();
    }
}
