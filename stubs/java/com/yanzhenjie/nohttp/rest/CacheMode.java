/*
 * Replacement of the NoHttp library (not served here), with the members this app calls. DEFAULT
 * follows the HTTP cache headers.
 */
package com.yanzhenjie.nohttp.rest;

public enum CacheMode {
    DEFAULT
}
