/*
 * Minimal contract for a request object that starts itself when execute is called.
 */
package com.mellalor.nohttputils.core;

/**
 * 可执行的请求
 */
public interface Request {

    void execute();
}
