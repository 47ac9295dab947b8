/*
 * Replacement of TwinklingRefreshLayout (not served here): the listener told when a pull on the
 * layout starts a refresh.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
