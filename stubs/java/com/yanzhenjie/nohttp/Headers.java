/*
 * Replacement of the NoHttp library (not served here): response headers.
 */
package com.yanzhenjie.nohttp;

import java.util.LinkedHashMap;
import java.util.List;

public class Headers extends LinkedHashMap<String, List<String>> {
}
