/*
 * Bound Android service that acts as a DownloadListener and forwards each download callback to an
 * optional listener, keyed by the request's what code. Pending requests sit in a SparseArray keyed
 * by what; onFinish removes the finished one and, once none remain, fires the
 * OnAllFinishedListener. onBind creates one binder lazily and hands that same binder to every
 * client.
 */
package com.mellalor.nohttputils.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.SparseArray;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

/**
 * 下载服务
 */

public class NohttpDownloadService extends Service implements DownloadListener {

    /**
     * Requests keyed by their what code; only onFinish removes entries, while onDownloadError and
     * onCancel leave theirs in the array.
     */
    private SparseArray<DownloadRequest> requests = new SparseArray<>();
    private DownloadListener listener;
    private DownloadBinder binder;
    private OnAllFinishedListener callback;

    @Override
    public IBinder onBind(Intent intent) {
        // Created on the first bind and returned on every later bind, so all clients share one
        // binder.
        if (binder == null) {
            binder = new DownloadBinder();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class DownloadBinder extends Binder {



    }

    public static interface OnAllFinishedListener {
        public void onAllFinished();
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        if (listener != null) {
            listener.onDownloadError(what, exception);
        }
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        if (listener != null) {
            listener.onStart(what, isResume, rangeSize, responseHeaders, allCount);
        }
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {
        if (listener != null) {
            listener.onProgress(what, progress, fileCount, speed);
        }
    }

    @Override
    public void onFinish(int what, String filePath) {
        // Removed before the size check below so the last finished request leaves the array empty;
        // e.g. a single pending request with what 7 finishing drops the size to 0 and triggers
        // onAllFinished.
        requests.remove(what);
        if (listener != null) {
            listener.onFinish(what, filePath);
        }
        if (callback != null) {
            if (requests.size() <= 0) {
                requests.clear();
                callback.onAllFinished();
            }
        }
    }

    @Override
    public void onCancel(int what) {
        if (listener != null) {
            listener.onCancel(what);
        }
    }

}
