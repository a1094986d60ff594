/*
 * Tab layout listener that switches ZSVoucherActivity's ViewPager to the page at the selected
 * tab's index, keeping the two in step.
 */
package com.sollalix.zhuishushenqi.ui;

final class VoucherTabSelectListener implements com.flyco.tablayout.listener.OnTabSelectListener
{
    private ZSVoucherActivity activity;

    VoucherTabSelectListener(ZSVoucherActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onTabSelect(int position)
    {
        activity.viewPager.setCurrentItem(position);
    }
}
