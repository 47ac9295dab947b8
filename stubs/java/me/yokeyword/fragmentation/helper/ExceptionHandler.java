/*
 * Replacement of the Fragmentation library (not served here): receives exceptions that a
 * fragment transaction raised, such as a commit after onSaveInstanceState.
 */
package me.yokeyword.fragmentation.helper;

public interface ExceptionHandler {
    void onException(Exception e);
}
