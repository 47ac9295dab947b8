/*
 * Runs one configured HTTP call through a shared, bounded dispatch queue. execute builds a NoHttp
 * string request from the request config and the global config, queues a Source, and creates one
 * daemon dispatch thread on first use. onQueueEmpty lets dispatch resume only while running is
 * below capacity. Each Source performs the call on an RxJava IO thread, frees its slot there, and
 * delivers the converted result on the Android main thread. The static lists and counters are
 * shared by every request and guarded by lock, and cancelBySign marks matching live requests so
 * their results are dropped.
 */
package com.mellalor.nohttputils.request;

import com.mellalor.nohttputils.NoHttpUtils;
import com.mellalor.nohttputils.cache.source.LoadOnceSource;
import com.mellalor.nohttputils.callback.ResponseCallback;
import com.mellalor.nohttputils.core.NoHttpClient;
import com.mellalor.nohttputils.core.Request;
import com.mellalor.nohttputils.lock.MonitorUtils;
import com.mellalor.nohttputils.queue.TaskDispatchThread;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 执行一个请求：数据源进入分发队列，由分发线程按线程数放行，结果在主线程回调。
 * 按标记取消的请求不再回调。
 */
public final class RequestWrapper<T> implements Request {

    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    /** 分发线程的数据源，只在分发线程里增删，分发时不会变 */
    private static final List<LoadOnceSource> items = new ArrayList<>();
    /** 新请求，等分发线程取走 */
    private static final List<LoadOnceSource> pending = new ArrayList<>();
    /** 已结束、待分发线程移除的数据源 */
    private static final List<LoadOnceSource> finished = new ArrayList<>();
    /**
     * Requests that have executed and not yet reached their callback; cancelBySign searches only
     * these.
     */
    private static final List<RequestWrapper<?>> live = new ArrayList<>();
    private static final MonitorLock lock = new MonitorLock();
    private static TaskDispatchThread dispatcher;
    /**
     * Set once, when the dispatcher is created from the global maxThreads, so a later config
     * change does not alter it.
     */
    private static int capacity;
    /**
     * Sources started and not yet released; onItemReady raises it and release lowers it.
     */
    private static int running;

    private final RequestConfig<T> config;
    private com.yanzhenjie.nohttp.rest.Request<String> request;
    private Source source;
    /**
     * Written by cancelBySign under the lock but read without it on the dispatch and main threads.
     */
    private volatile boolean canceled;
    /**
     * Makes release run its body once, even though doOnEach fires for both the value and the
     * completion.
     */
    private boolean released;

    RequestWrapper(RequestConfig<T> config) {
        this.config = config;
    }

    @Override
    public void execute() {
        // Null before NoHttpUtils.init(NoHttpConfig); each use below then falls back to a fixed
        // default.
        NoHttpConfig global = NoHttpUtils.getConfig().current();
        request = NoHttp.createStringRequest(config.getUrl(),
                config.getMethod() == null ? RequestMethod.GET : config.getMethod());
        // Parameters with null values are skipped; all others are sent as their String.valueOf
        // text.
        if (config.getParams() != null) {
            for (Map.Entry<String, Object> param : config.getParams().entrySet()) {
                if (param.getValue() != null) {
                    request.add(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        request.setConnectTimeout(timeout(config.getConnectTimeout(), global == null ? -1 : global.getConnectTimeout()));
        request.setReadTimeout(timeout(config.getReadTimeout(), global == null ? -1 : global.getReadTimeout()));
        request.setRetryCount(global == null ? 0 : global.getRetryCount());
        request.setUseCaches(config.isCacheEnabled() && (global == null || global.isCacheEnabled()));
        source = new Source();
        // live and pending are changed under the same lock that onQueueEmpty holds while it moves
        // pending into items.
        synchronized (lock) {
            live.add(this);
            pending.add(source);
            if (dispatcher == null) {
                // Example: with no global config the capacity is 3; a configured maxThreads of 0
                // still gives 1.
                capacity = global == null ? 3 : Math.max(1, global.getMaxThreads());
                dispatcher = new TaskDispatchThread(capacity, items);
                dispatcher.setListener(new Dispatch());
                dispatcher.setDaemon(true);
                dispatcher.start();
            }
            // Signals the dispatch thread, which may be waiting on this lock in onQueueEmpty.
            MonitorUtils.notifyOn(lock);
        }
    }

    /** 请求自己的超时，未设置时用全局的，都未设置（或不合法）时用默认 30 秒 */
    private static int timeout(int own, int global) {
        // Example: own 0 and global 15000 gives 15000; own 0 with no global config (-1) gives
        // 30000.
        return own > 0 ? own : global > 0 ? global : DEFAULT_TIMEOUT;
    }

    /**
     * 取消该标记的全部请求
     */
    public static void cancelBySign(Object sign) {
        synchronized (lock) {
            for (RequestWrapper<?> w : new ArrayList<>(live)) {
                // Tags are matched by identity, so an equal but distinct object cancels nothing,
                // and a null sign matches requests whose tag is null.
                if (w.config.getTag() == sign) {
                    w.cancel();
                }
            }
        }
    }

    /** 断开连接；结果到达时不再回调 */
    private void cancel() {
        // Set before the connection is cancelled so that a result already in flight is still
        // suppressed by the callbacks' check.
        canceled = true;
        request.cancel();
    }

    @SuppressWarnings("unchecked")
    private T convert(String body) throws Exception {
        // Only JSONObject is parsed; any other target class receives the body string as it is, and
        // invalid JSON throws into createValue's catch.
        if (config.getTargetClass() == JSONObject.class) {
            return (T) new JSONObject(body);
        }
        return (T) body;
    }

    private T perform() throws Exception {
        NoHttpClient client = config.getHttpClient();
        // A custom client from the request config replaces NoHttp's synchronous call; both return
        // only when the response is complete.
        Response<String> response = client != null ? client.execute(request) : NoHttp.startRequestSync(request);
        NoHttpConfig global = NoHttpUtils.getConfig().current();
        if (global != null && global.isCookieLogEnabled()) {
            Logger.d("Set-Cookie: " + response.getHeaders().get("Set-Cookie"));
        }
        // A failed response throws its own exception, which createValue stores as the source's
        // error.
        if (!response.isSucceed()) {
            throw response.getException();
        }
        return convert(response.get());
    }

    /** 已回调（或不再回调）：不再按标记取消 */
    private void delivered() {
        synchronized (lock) {
            live.remove(this);
        }
    }

    /** 请求结束：空出一个线程，唤醒分发线程 */
    private void release() {
        synchronized (lock) {
            // Repeat calls do nothing, so running drops by exactly one per request.
            if (!released) {
                released = true;
                finished.add(source);
                running--;
                dispatcher.release();
                MonitorUtils.notifyOn(lock);
            }
        }
    }

    /**
     * 只访问一次的数据源：在 IO 线程请求，主线程回调
     */
    private final class Source extends LoadOnceSource<T> {

        @Override
        protected T createValue() {
            // Any exception, including a failed response, is stored with setError, and null is
            // returned instead of rethrowing.
            try {
                return perform();
            } catch (Exception e) {
                setError(e);
                return null;
            }
        }

        void start() {
            // Cancelled before dispatch: the slot is freed and the request leaves live without a
            // network call or a callback.
            if (canceled) {
                release();
                delivered();
                return;
            }
            Observable.create(this)
                    .subscribeOn(Schedulers.io())
                    .doOnEach(new Consumer<Notification<T>>() {
                        @Override
                        public void accept(Notification<T> notification) {
                            release();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<T>() {
                        @Override
                        public void accept(T t) {
                            // Removed from live before the callback; a cancel that ran earlier
                            // still suppresses onNext through the canceled check.
                            delivered();
                            if (!canceled) {
                                config.getCallback().onNext(t);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            delivered();
                            // The error is logged with the URL even when the request was cancelled
                            // and no callback runs.
                            Logger.e(config.getUrl() + ": " + e);
                            if (!canceled) {
                                config.getCallback().onError(e);
                            }
                        }
                    });
        }
    }

    /**
     * 分发线程的回调：放行一个数据源；队列无可放行时等待新请求或空出的线程
     */
    private static final class Dispatch implements TaskDispatchThread.DispatchListener {

        @Override
        public void onItemReady(LoadOnceSource load) {
            synchronized (lock) {
                running++;
            }
            ((RequestWrapper<?>.Source) load).start();
        }

        @Override
        public void onQueueEmpty() {
            synchronized (lock) {
                items.removeAll(finished);
                finished.clear();
                items.addAll(pending);
                pending.clear();
                boolean waiting = false;
                // waiting becomes true if any item has not loaded. Example: with capacity 3,
                // running 3 and one unloaded item, the thread waits until a release notifies the
                // lock.
                for (LoadOnceSource item : items) {
                    waiting |= !item.isLoaded();
                }
                if (waiting && running < capacity) {
                    dispatcher.setStopped(false);
                } else {
                    MonitorUtils.waitOn(lock);
                }
            }
        }
    }
}
