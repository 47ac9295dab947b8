/*
 * Replacement of the Fragmentation library (not served here), under the names this app calls.
 * Fragmentation.d() builds the global settings; a() installs them.
 */
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class Fragmentation {

    /** stack view shown on shake */
    public static final int SHAKE = 2;

    private static Fragmentation instance = new Fragmentation();

    private int mode;
    private boolean debug;
    private ExceptionHandler handler;

    public static Fragmentation getDefault() {
        return instance;
    }

    public static Builder d() {
        return new Builder();
    }

    public int getMode() {
        return mode;
    }

    public boolean isDebug() {
        return debug;
    }

    /** Hands an exception caught in a fragment transaction to the handler; rethrows without one. */
    void handle(RuntimeException e) {
        if (handler == null) {
            throw e;
        }
        handler.onException(e);
    }

    public static class Builder {
        private final Fragmentation f = new Fragmentation();

        /** stack view mode */
        public Builder a(int mode) {
            f.mode = mode;
            return this;
        }

        /** debug log */
        public Builder a(boolean debug) {
            f.debug = debug;
            return this;
        }

        /** receives exceptions of fragment transactions */
        public Builder a(ExceptionHandler handler) {
            f.handler = handler;
            return this;
        }

        /** install */
        public Fragmentation a() {
            instance = f;
            return f;
        }
    }
}
