/*
 * Background thread that hands LoadOnceSource items from a shared list to a DispatchListener while
 * limiting how many are in flight. remaining counts free slots out of capacity; each dispatch
 * takes one, and callers give one back with release when an item is done. Each pass scans the list
 * for the first item not yet marked loaded, marks it and reports it through onItemReady; when the
 * list is empty or every item is already loaded, it sets stopped and reports onQueueEmpty. The
 * outer loop repeats while looping is true, so setStopped(false) lets a stopped thread resume
 * dispatching.
 */
package com.mellalor.nohttputils.queue;

import android.support.annotation.NonNull;

import com.mellalor.nohttputils.cache.source.LoadOnceSource;
import com.yanzhenjie.nohttp.Logger;

import java.util.List;

/**
 * 事务分发线程
 */

public class TaskDispatchThread extends Thread {

    /**
     * Upper bound for remaining; release never raises remaining above it.
     */
    private int capacity;//容量总量
    /**
     * Free dispatch slots, changed by run and release under the thread object's own lock.
     */
    private int remaining;
    private List<LoadOnceSource> items;//待分发的数据源
    private boolean stopped;
    private boolean running = true;
    private boolean looping = true;//无限循环;

    private DispatchListener listener;

    public void setListener(DispatchListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    private TaskDispatchThread() {
    }

    public TaskDispatchThread(int capacity, @NonNull List<LoadOnceSource> items) {
        this.remaining = capacity;
        this.capacity = capacity;
        this.items = items;
    }

    public TaskDispatchThread setStopped(boolean stopped) {
        this.stopped = stopped;
        return this;
    }


    public void setLooping(boolean looping) {
        this.looping = looping;
    }


    @Override
    public void run() {
        while (looping) {
            running = true;
            Logger.e("运行次数前mRunSize：" + remaining + "<<<<数据源总长度：>>>>" + items.size());
            dispatch:
            while (!stopped && remaining > 0) {
                // A slot is taken before the list is inspected and is given back in both branches
                // where nothing gets dispatched.
                synchronized (this) {
                    remaining--;
                }
                if (items.isEmpty()) { //任务空了，停止分发并回调
                    synchronized (this) {
                        remaining++;
                    }
                    running = false;//标志没有执行
                    stopped = true;
                    if (listener != null) {
                        listener.onQueueEmpty();
                    }

                } else {
                    // Counts items already marked loaded; when it reaches the list size, no item
                    // is left to start.
                    int size = 0;
                    for (int index = 0; index < items.size(); index++) {
                        if (index < items.size()) {
                            LoadOnceSource load = items.get(index);
                            if (load != null) {
                                if (!load.isLoaded()) {
                                    load.setLoaded(true);//设置标志，表示这个item开始加载了
                                    if (listener != null) {
                                        listener.onItemReady(load);//开始分发这个item的加载任务
                                        // Continuing the labelled loop starts a new scan from
                                        // index 0 with one fewer slot, so at most capacity items
                                        // go out until release is called; e.g. capacity 2 with
                                        // five fresh items dispatches two, then the inner loop
                                        // ends until release raises remaining.
                                        continue dispatch;
                                    }
                                } else {
                                    size++;//标志队列里已经处在加载item
                                }
                            }
                        }
                    }
                    // 判断是否没有执行的层数
                    if (size >= items.size()) {
                        synchronized (this) {
                            remaining++;
                        }
                        // 标志队列没有执行
                        running = false;
                        stopped = true;
                        // 停止，回调等待
                        if (listener != null) {
                            listener.onQueueEmpty();
                        }
                    }
                }
            }
            // Reached whenever the inner loop ends, whether stopped or out of slots, so
            // onQueueEmpty also fires while items only wait for a slot, and again on each turn of
            // the outer loop.
            running = false;
            if (listener != null) {
                listener.onQueueEmpty();
            }
        }
    }

    /**
     * 释放一个资源
     */
    public void release() {
        synchronized (this) {
            remaining++;
            // Clamping keeps extra release calls from lifting remaining past capacity; e.g.
            // capacity 3 with remaining 3 stays at 3.
            if (remaining > capacity) remaining = capacity; //不超过总容量
        }
    }

    /**
     * 队列分发回调
     */
    public interface DispatchListener {

        void onItemReady(LoadOnceSource load);

        void onQueueEmpty();

    }
}
