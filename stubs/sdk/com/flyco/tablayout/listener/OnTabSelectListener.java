// Stand-in for the FlycoTabLayout library's OnTabSelectListener (no registry serves it): told when
// the user picks another tab.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);
}
