/*
 * Replacement of the NoHttp library (not served here), with the members this app calls.
 */
package com.yanzhenjie.nohttp.cookie;

public class DBCookieStore {

    public interface CookieStoreListener {
    }
}
