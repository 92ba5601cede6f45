/* Stand-in for FlycoTabLayout (com.flyco.tablayout): CustomTabEntity, one tab of a CommonTabLayout (title and icons). */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
