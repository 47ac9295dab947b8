/*
 * Replacement of FlycoTabLayout (not served here): what a tab of CommonTabLayout shows, its title.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();
}
