package com.mellalor.nohttputils;

import android.content.Context;

import com.mellalor.nohttputils.request.NoHttpConfig;
import com.mellalor.nohttputils.request.RequestConfig;

/**
 * 网络请求入口：初始化配置，新建请求
 */
public class NoHttpUtils {

    private static final NoHttpUtils instance = new NoHttpUtils();

    public static NoHttpConfig.ConfigBuilder init(Context context) {
        return NoHttpConfig.ConfigBuilder.getOrCreate(context);
    }

    public static NoHttpUtils getInstance() {
        return instance;
    }

    /**
     * 每次返回新的构建器，参数不会带到下一个请求
     */
    public RequestConfig.RequestBuilder newRequest() {
        return new RequestConfig.RequestBuilder();
    }
}
