package com.mellalor.nohttputils.request;

import java.util.ArrayList;
import java.util.Map;

/**
 * 以List形式保存返回数据
 */
public class ListResponse extends Response {
    ListResponse() {
        // items is always null here, so each instance starts with an empty list.
        items = items == null ? new ArrayList<Map<String, Object>>() : items;
    }
}
