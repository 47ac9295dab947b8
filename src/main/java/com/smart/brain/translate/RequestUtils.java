/*
 * Sends text to a translation service as a POST and maps the JSON reply onto HttpCallBack.
 */
package com.smart.brain.translate;

import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * 在线翻译：中文译为英文
 */
public class RequestUtils {

    /** 翻译服务地址 */
    private static final String TRANSLATE_URL = "http://translate.example/translate";

    public void translate(String text, final HttpCallBack callBack) {
        // No tag is set, so these requests cannot be cancelled through cancelBySign.
        NoHttpUtils.getInstance().newRequest().usePost()
                .setUrl(TRANSLATE_URL)
                .addParam("q", text)
                .addParam("from", "zh")
                .addParam("to", "en")
                .execute(JSONObject.class, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onNext(JSONObject o) {
                        // Code 1 is the failure flag, and a missing Code reads as 0, which counts
                        // as success; optString gives an empty string when a key is missing.
                        if (o.optInt("Code") == 1) {
                            callBack.onFailure(o.optString("Msg"));
                        } else {
                            callBack.onSuccess(o.optString("Data"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into the text "null" instead of
                        // passing null.
                        callBack.onFailure(String.valueOf(e.getMessage()));
                    }
                }).execute();
    }
}
