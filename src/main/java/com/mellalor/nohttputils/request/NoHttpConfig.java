/*
 * Holds process-wide request settings, built through the nested ConfigBuilder. getOrCreate keeps
 * one static builder that owns one NoHttpConfig, and each setter changes that config in place.
 * init then hands the config to NoHttpUtils.getConfig().init. Other classes in the package read
 * the settings through package-private getters. RequestConfig.RequestBuilder reads the error text
 * through ConfigBuilder.getInstance(), so getOrCreate must run before any request builder is
 * created. Timeouts are stored in seconds and returned in milliseconds, and the defaults come from
 * the private constructor.
 */
package com.mellalor.nohttputils.request;

import android.content.Context;

import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.R;
import com.mellalor.nohttputils.core.NoHttpClient;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;

/**
 * RxNoHttp配置
 */
public class NoHttpConfig {
    private Context context;
    private InitializationConfig.Builder configBuilder;
    private DBCookieStore.CookieStoreListener cookieStoreListener;
    private NoHttpClient client;

    private boolean logEnabled;
    private String loggerTag;
    /**
     * Starts at 0 and is changed only by setRetryCount.
     */
    private int retryCount;
    /**
     * Seconds, not milliseconds; the getters below convert.
     */
    private int connectTimeout;
    private int readTimeout;
    private boolean debugEnabled;
    private boolean cookieEnabled;
    private boolean cookieLogEnabled;
    /**
     * Defaults to true, while the other boolean flags start false.
     */
    private boolean cacheEnabled = true;
    private int poolSize;
    private int maxThreads;
    private int minThreads;
    private boolean strictMode;
    private InputStream certificate;
    private HostnameVerifier hostnameVerifier;
    /**
     * Default message that RequestBuilder copies into every request it builds.
     */
    private String errorText;

    /**
     * 初始化默认参数
     */
    private NoHttpConfig(Context context) {
        // Default of 30 seconds; readTimeout copies it on the next line, so both getters start by
        // returning 30000.
        this.connectTimeout = 30;
        this.readTimeout = connectTimeout;
        this.loggerTag = "NoHttpRxUtils";
        this.minThreads = 3;
        this.maxThreads = 3;
        this.context = context;
        // Created from the same Context and exposed through getConfigBuilder.
        this.configBuilder = InitializationConfig.newBuilder(context);
        // Needs a Context with resources; setErrorText can replace this text later.
        this.errorText = this.context.getResources().getString(R.string.error_unknow);
    }

    String getErrorText() {
        return errorText;
    }

    /**
     * 自定义请求Client
     */
    public NoHttpClient getClient() {
        // RequestConfig.getHttpClient falls back to this value when a request sets no client of
        // its own.
        return client;
    }

    /**
     * Logger
     */
    public boolean isLogEnabled() {
        return logEnabled;
    }

    public String getLoggerTag() {
        return loggerTag;
    }

    /**
     * Context
     */
    Context getContext() {
        return context;
    }

    /**
     * 请求重试次数
     */
    int getRetryCount() {
        return retryCount;
    }

    /**
     * 连接超时时间
     */
    int getConnectTimeout() {
        // Converts seconds to milliseconds with int arithmetic, e.g. 30 gives 30000; values above
        // 2147483 seconds overflow int.
        return connectTimeout * 1000;
    }

    /**
     * 读取超时
     */
    int getReadTimeout() {
        // Same conversion as the connect timeout, so setTimeout(15) yields 15000 here too.
        return readTimeout * 1000;
    }

    /**
     * 是否开启调试模式
     */
    boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Cookie是否开启
     */
    boolean isCookieEnabled() {
        return cookieEnabled;
    }

    /**
     * Cookie是否打印
     */
    boolean isCookieLogEnabled() {
        return cookieLogEnabled;
    }

    /**
     * 是否开启默认缓存
     */
    boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * 最大线程数
     */
    int getMaxThreads() {
        return maxThreads;
    }

    /**
     * 严格模式
     */
    boolean isStrictMode() {
        return strictMode;
    }

    /**
     * 证书
     */
    InputStream getCertificate() {
        return certificate;
    }

    /**
     * 主机名校验
     */
    HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    /**
     * 获取配置选项
     */
    InitializationConfig.Builder getConfigBuilder() {
        return configBuilder;
    }

    /**
     * 获取监听器
     */
    DBCookieStore.CookieStoreListener getCookieStoreListener() {
        return cookieStoreListener;
    }

    /**
     * 缓存池大小
     */
    int getPoolSize() {
        return poolSize;
    }

    public static class ConfigBuilder {
        /**
         * One builder per loaded class, returned by both getOrCreate and getInstance.
         */
        private static ConfigBuilder instance;
        private NoHttpConfig config;

        ConfigBuilder(Context context) {
            config = new NoHttpConfig(context);
        }

        /**
         * Only the first call's Context is used. Later calls return the existing builder and
         * ignore their argument, so settings applied earlier remain.
         */
        public static ConfigBuilder getOrCreate(Context context) {
            instance = instance == null ? new ConfigBuilder(context) : instance;
            return instance;
        }

        /**
         * Returns null until getOrCreate has run; RequestConfig.RequestBuilder's constructor
         * depends on this.
         */
        public static ConfigBuilder getInstance() {
            return instance;
        }

        public NoHttpConfig getConfig() {
            return config;
        }

        /**
         * 失败重试次数
         */
        public ConfigBuilder setRetryCount(int retryCount) {
            this.config.retryCount = retryCount;
            return this;
        }

        /**
         * 是否开启调试模式
         */
        public ConfigBuilder setDebugEnabled(boolean debugEnabled) {
            this.config.debugEnabled = debugEnabled;
            return this;
        }

        /**
         * 是否开启Cookie
         */
        public ConfigBuilder setCookieEnabled(boolean cookieEnabled) {
            this.config.cookieEnabled = cookieEnabled;
            return this;
        }

        /**
         * 是否打印Cookie
         */
        public ConfigBuilder setCookieLogEnabled(boolean cookieLogEnabled) {
            this.config.cookieLogEnabled = cookieLogEnabled;
            return this;
        }

        /**
         * 是否开启默认缓存
         */
        public ConfigBuilder setCacheEnabled(boolean cacheEnabled) {
            this.config.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * 连接与读取超时，单位秒
         */
        public ConfigBuilder setTimeout(int timeout) {
            // Sets connect and read timeouts together, e.g. setTimeout(10) makes both getters
            // return 10000.
            this.config.connectTimeout = timeout;
            this.config.readTimeout = timeout;
            return this;
        }

        /**
         * 是否启动Logger
         */
        public ConfigBuilder setLogEnabled(boolean logEnabled) {
            this.config.logEnabled = logEnabled;
            return this;
        }

        /**
         * Logger Tag
         */
        public ConfigBuilder setLoggerTag(String loggerTag) {
            this.config.loggerTag = loggerTag;
            return this;
        }

        /**
         * 执行请求过程中最大线程池数量,默认3
         */
        public ConfigBuilder setMaxThreads(int maxThreads) {
            this.config.maxThreads = maxThreads;
            return this;
        }

        /**
         * 保持活动的线程数量,默认3
         */
        public ConfigBuilder setMinThreads(int minThreads) {
            this.config.minThreads = minThreads;
            return this;
        }

        /**
         * 错误信息汉字
         */
        public ConfigBuilder setErrorText(String errorText) {
            this.config.errorText = errorText;
            return this;
        }

        /**
         * 初始化
         */
        public void init() {
            // Passes this builder's config object itself, so setter calls made after init keep
            // changing that same object.
            NoHttpUtils.getConfig().init(config);
        }
    }
}
