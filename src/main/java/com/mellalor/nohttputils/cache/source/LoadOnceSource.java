/*
 * Wraps a value factory as an RxJava source: each subscription calls createValue, then emits the
 * result through onNext, or the stored error through onError if setError was called. The loaded
 * flag is only stored here; callers such as a dispatch queue read and set it to mark items as
 * started.
 */
package com.mellalor.nohttputils.cache.source;

import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 只访问一次数据源
 */
public abstract class LoadOnceSource<T> implements ObservableOnSubscribe<T> {

    private boolean loaded;//队列中是否开始加载
    private boolean failed;
    private Throwable error;

    protected void setError(Throwable error) {
        this.error = error;
        this.failed = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<T> emitter) {
        // createValue runs before the failed check, so a subclass can call setError inside it and
        // have the error emitted instead of the value.
        final T value = createValue();
        if (!isFailed()) {
            emitter.onNext(value);
        } else {
            emitter.onError(error);
        }

    }

    /**
     * 创建要发送的对象
     */
    protected abstract T createValue();
}
