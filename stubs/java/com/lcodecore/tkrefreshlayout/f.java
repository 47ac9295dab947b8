/*
 * Replacement of TwinklingRefreshLayout (not served here): RefreshListenerAdapter under the mangled
 * name this app also calls.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class f extends RefreshListenerAdapter {
}
