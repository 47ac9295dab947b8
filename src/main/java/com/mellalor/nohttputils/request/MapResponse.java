package com.mellalor.nohttputils.request;

import java.util.HashMap;

/**
 * 以Map形式保存返回数据
 */
public class MapResponse extends Response {
    MapResponse() {
        // values is always null here, so each instance starts with an empty map.
        values = values == null ? new HashMap<String, Object>() : values;
    }
}
