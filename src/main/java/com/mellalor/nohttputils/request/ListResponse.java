/*
 * Response subtype that starts with an empty, modifiable list of row maps in items.
 */
package com.mellalor.nohttputils.request;

import java.util.ArrayList;

/**
 * 以List形式保存返回数据
 */
public class ListResponse extends Response {
    ListResponse() {
        items = new ArrayList<>();
    }
}
