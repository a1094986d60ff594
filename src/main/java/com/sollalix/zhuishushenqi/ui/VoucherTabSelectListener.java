package com.sollalix.zhuishushenqi.ui;

final class VoucherTabSelectListener implements com.flyco.tablayout.a.b_2
{
    private ZSVoucherActivity activity;

    VoucherTabSelectListener(ZSVoucherActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void a(int position)
    {
        activity.viewPager.setCurrentItem(position);
    }
}
