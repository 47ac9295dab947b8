/*
 * Replacement of the NoHttp library (not served here), with the members this app calls.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
