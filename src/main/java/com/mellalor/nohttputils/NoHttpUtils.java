package com.mellalor.nohttputils;

import android.content.Context;

import com.mellalor.nohttputils.request.NoHttpConfig;

/**
 * 网络请求入口：初始化配置
 */
public class NoHttpUtils {

    public static NoHttpConfig.ConfigBuilder init(Context context) {
        return NoHttpConfig.ConfigBuilder.getOrCreate(context);
    }
}
