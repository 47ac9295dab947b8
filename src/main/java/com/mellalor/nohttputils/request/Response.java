/*
 * Holds a reply's data in several forms: raw text, a message, a stream, a key/value map, or a list
 * of maps. MapResponse and ListResponse create values or items, respectively.
 */
package com.mellalor.nohttputils.request;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class Response {
    protected String text;
    protected String message;
    protected InputStream stream;
    protected Map<String, Object> values;
    protected List<Map<String, Object>> items;

    /**
     * Package-private, so classes outside this package can neither create nor extend it.
     */
    Response() {
    }

    List<Map<String, Object>> getItems() {
        return items;
    }

    String getText() {
        return text;
    }

    String getMessage() {
        return message;
    }

    InputStream getStream() {
        return stream;
    }

    Map<String, Object> getValues() {
        return values;
    }
}
