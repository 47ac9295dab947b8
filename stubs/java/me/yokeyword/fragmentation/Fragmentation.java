/*
 * Replacement of the Fragmentation library (not served here), with the members this app calls.
 * Fragmentation.builder() builds the global settings; install() installs them.
 */
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class Fragmentation {

    /** stack view shown as a floating bubble */
    public static final int BUBBLE = 2;

    private static Fragmentation instance = new Fragmentation();

    private int mode;
    private boolean debug;
    private ExceptionHandler handler;

    public static Fragmentation getDefault() {
        return instance;
    }

    public static Builder builder() {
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

        public Builder stackViewMode(int mode) {
            f.mode = mode;
            return this;
        }

        public Builder debug(boolean debug) {
            f.debug = debug;
            return this;
        }

        /** receives exceptions of fragment transactions */
        public Builder handleException(ExceptionHandler handler) {
            f.handler = handler;
            return this;
        }

        public Fragmentation install() {
            instance = f;
            return f;
        }
    }
}
