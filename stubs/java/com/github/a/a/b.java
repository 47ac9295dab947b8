/*
 * Replacement of the block watcher (not served here): its settings, extended by the app.
 */
package com.github.a.a;

public class b {

    /** a main-thread message that runs longer than this (ms) counts as a block */
    public int a() {
        return 1000;
    }
}
