/*
 * Replacement of the NoHttp library (not served here), with the members this app calls.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

public final class InitializationConfig {

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private Builder(Context context) {
        }
    }
}
