package com.mellalor.nohttputils;

import com.mellalor.nohttputils.request.RequestConfig;
import com.mellalor.nohttputils.request.RequestWrapper;

/**
 * 请求入口：新建请求，按标记取消请求
 */
public final class a_2 {

    public static RequestConfig.RequestBuilder a() {
        return NoHttpUtils.getInstance().newRequest();
    }

    public static void a(Object sign) {
        RequestWrapper.cancelBySign(sign);
    }
}
