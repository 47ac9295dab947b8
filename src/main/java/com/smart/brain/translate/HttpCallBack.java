/*
 * Result of one translation: the translated text on success, a message on failure.
 */
package com.smart.brain.translate;

/**
 * 翻译结果回调，在主线程执行
 */
public interface HttpCallBack {
    void onSuccess(String result);

    void onFailure(String errorMsg);
}
