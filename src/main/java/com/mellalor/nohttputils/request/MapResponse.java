/*
 * Response subtype that starts with an empty HashMap in values for keyed results.
 */
package com.mellalor.nohttputils.request;

import java.util.HashMap;

/**
 * 以Map形式保存返回数据
 */
public class MapResponse extends Response {
    MapResponse() {
        values = new HashMap<>();
    }
}
