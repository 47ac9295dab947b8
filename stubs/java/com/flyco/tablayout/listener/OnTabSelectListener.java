/*
 * Replacement of FlycoTabLayout (not served here): told when a tab is tapped, onTabSelect for a
 * new tab, onTabReselect for the one already selected.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
