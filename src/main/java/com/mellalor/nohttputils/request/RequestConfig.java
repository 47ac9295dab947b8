/*
 * Carries the settings for one request: target type, callback, method, URL, params, headers, image
 * sizing, timeouts, cache options and priority. The nested RequestBuilder gathers values through
 * chained setters. Each execute call copies those values into a fresh RequestConfig and returns it
 * wrapped in a RequestWrapper as a Request. Package-private getters let other classes in the
 * package read the settings. Width, height, timeouts and priority start at -1.
 */
package com.mellalor.nohttputils.request;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.mellalor.nohttputils.core.NoHttpClient;
import com.mellalor.nohttputils.core.Request;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求配置
 */
public class RequestConfig<T> {
    private Class<T> targetClass;
    private ResponseCallback<T> callback;
    private RequestMethod method;
    private String url;
    private Map<String, Object> params;
    private Map<String, String> headers;
    private int width = -1;
    private int height = -1;
    private Bitmap.Config bitmapConfig;
    private ImageView.ScaleType scaleType;
    private NoHttpClient httpClient;
    private Object tag;
    /**
     * Defaults to true, the same as the global cache flag.
     */
    private boolean cacheEnabled = true;
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private int priority = -1;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.DEFAULT;
    private Response response;
    private String errorMessage;

    private RequestConfig() {

    }

    /**
     * Only targetClass and callback are set here; RequestBuilder.buildConfig assigns every other
     * field directly.
     */
    RequestConfig(Class<T> targetClass, ResponseCallback<T> callback) {
        this.targetClass = targetClass;
        this.callback = callback;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 获取Response
     */
    Response getResponse() {
        return response;
    }

    /**
     * 获取缓存Key
     */
    String getCacheKey() {
        return cacheKey;
    }

    /**
     * 获取缓存模式
     */
    CacheMode getCacheMode() {
        return cacheMode;
    }

    /**
     * 获取请求数据的优先级。
     */
    int getPriority() {
        return priority;
    }

    /**
     * 获取连接超时时间
     */
    int getConnectTimeout() {
        // Positive seconds become milliseconds, e.g. 5 gives 5000. The default -1, zero and
        // negative values come back unchanged.
        if (connectTimeout > 0) {
            return connectTimeout * 1000;
        }
        return connectTimeout;
    }

    /**
     * 获取读取超时时间
     */
    int getReadTimeout() {
        // Uses the same rule as getConfigTimeout's connect counterpart: only positive values are
        // multiplied by 1000.
        if (readTimeout > 0) {
            return readTimeout * 1000;
        }
        return readTimeout;
    }

    /**
     * 获取URL
     */
    String getUrl() {
        return url;
    }

    /**
     * 获取请求类型
     */
    RequestMethod getMethod() {
        return method;
    }

    /**
     * 获取Params
     */
    Map<String, Object> getParams() {
        return params;
    }

    /**
     * 获取Header
     */
    Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 获取图片请求宽度
     */
    int getWidth() {
        return width;
    }

    /**
     * 获取图片请求高度
     */
    int getHeight() {
        return height;
    }

    /**
     * 获取Config
     */
    Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * 获取tag
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 是否启用数据缓存
     */
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * 获取请求Client
     */
    public NoHttpClient getHttpClient() {
        // Resolved lazily: with no per-request client, the global client is read and stored here
        // on first call. A later change to the global client does not reach this config. If the
        // global value is still null, the next call asks again.
        if (this.httpClient == null) {
            this.httpClient = NoHttpUtils.getConfig().getClient();
        }
        return this.httpClient;
    }

    /**
     * 获取请求回调
     */
    public ResponseCallback<T> getCallback() {
        return callback;
    }

    /**
     * 获取数据类型
     */
    Class<T> getTargetClass() {
        return targetClass;
    }

    /**
     * A mutable builder that can be reused; each execute call produces a config independent of
     * later builder changes.
     */
    public static class RequestBuilder {
        private RequestMethod method;
        private String url;
        private Map<String, Object> params;
        private Map<String, String> headers;
        private int width = -1;
        private int height = -1;
        private Bitmap.Config bitmapConfig;
        private ImageView.ScaleType scaleType;
        private NoHttpClient httpClient;
        private Object tag;
        private boolean cacheEnabled = true;
        private int connectTimeout = -1;
        private int readTimeout = -1;
        private int priority = -1;
        private String cacheKey;
        private CacheMode cacheMode = CacheMode.DEFAULT;
        private Response response;
        private String errorMessage;

        @SuppressWarnings("unused")
        public RequestBuilder() {
            // If getOrCreate has not run, getInstance returns null and getConfig throws a
            // NullPointerException. The exception is logged and errorMessage stays null.
            try {
                errorMessage = NoHttpConfig.ConfigBuilder.getInstance().getConfig().getErrorText();
            } catch (Exception e) {
                Logger.e("NoHttpUtils捕获异常：请先初始化框架");
                e.printStackTrace();
            }
        }

        @SuppressWarnings("unused")
        public RequestBuilder usePost() {
            // method stays null unless this is called.
            this.method = RequestMethod.POST;
            return this;
        }

        @SuppressWarnings("unused")
        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        @SuppressWarnings("unused")
        public RequestBuilder addParam(String key, Object value) {
            // The map is created on the first param; a repeated key replaces the earlier value.
            this.params = this.params == null ? new HashMap<String, Object>() : params;
            this.params.put(key, value);
            return this;
        }

        @SuppressWarnings("unused")
        public RequestBuilder setTag(@NonNull Object tag) {
            this.tag = tag;
            return this;
        }

        @SuppressWarnings("unused")
        public <T> Request execute(@NonNull Class<T> targetClass, ResponseCallback<T> callback) {
            return wrapRequest(targetClass, callback);
        }

        private <T> RequestWrapper<T> wrapRequest(@NonNull Class<T> targetClass, ResponseCallback<T> callback) {
            return new RequestWrapper<>(buildConfig(targetClass, callback));
        }

        /**
         * Copies fields one by one, params and headers into maps of their own, so adding params to
         * this builder afterwards leaves configs it built earlier as they were.
         */
        private <T> RequestConfig<T> buildConfig(@NonNull Class<T> targetClass, ResponseCallback<T> callback) {
            RequestConfig<T> config = new RequestConfig<>(targetClass, callback);
            config.method = method;
            config.url = url;
            // A null map stays null rather than becoming an empty map.
            config.params = params == null ? null : new HashMap<>(params);
            config.headers = headers == null ? null : new HashMap<>(headers);
            config.width = width;
            config.height = height;
            config.bitmapConfig = bitmapConfig;
            config.scaleType = scaleType;
            config.httpClient = httpClient;
            config.tag = tag;
            config.cacheEnabled = cacheEnabled;
            config.connectTimeout = connectTimeout;
            config.readTimeout = readTimeout;
            config.priority = priority;
            config.cacheKey = cacheKey;
            config.cacheMode = cacheMode;
            // response, tag and the client are passed by reference, so the builder and the config
            // share those objects.
            config.response = response;
            config.errorMessage = errorMessage;
            return config;
        }
    }
}
