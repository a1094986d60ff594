// Stand-in for the FlycoTabLayout library's CustomTabEntity (no registry serves it): one tab of a
// CommonTabLayout, its title and its icons (drawable ids) when selected and not.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
