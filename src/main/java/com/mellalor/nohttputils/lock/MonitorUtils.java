/*
 * Static helpers that block the calling thread on a MonitorLock until another thread calls
 * notifyOn with the same lock, which wakes one waiting thread.
 */
package com.mellalor.nohttputils.lock;

import com.mellalor.nohttputils.request.MonitorLock;

/**
 * 功能描述：线程同步的锁
 */

public class MonitorUtils {
    //等待
    public static void waitOn(MonitorLock lock) {
        synchronized (lock) {
            try {
                // An interrupt is printed and the method returns as if it had been notified.
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //通知等待线程来执行
    public static void notifyOn(MonitorLock lock) {
        synchronized (lock) {
            lock.notify();
        }
    }
}
