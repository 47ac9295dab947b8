package com.mellalor.nohttputils.request;

/**
 * 分发线程等待与唤醒用的锁
 */
public class MonitorLock {
}
