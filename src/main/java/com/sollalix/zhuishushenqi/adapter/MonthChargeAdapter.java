/*
 * Binds MonthChargePlan entries to rows of a monthly purchase list, showing the month count, the
 * total price, a bonus line, a per-month price and a selection icon. The bonus line comes from the
 * plan's BonusGift when one is present, otherwise from its description. setSelectedIndex picks
 * which row gets the selected-state drawable and redraws the list. An exception while binding is
 * printed, and that row's remaining views are left as they were.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BonusGift;
import com.sollalix.zhuishushenqi.model.MonthChargePlan;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.util.UserManager;

public final class MonthChargeAdapter extends BindingAdapter
{
    private int selectedIndex = -1;

    /**
     * The Activity argument is not kept.
     */
    public MonthChargeAdapter(Activity paramActivity, LayoutInflater paramLayoutInflater)
    {
        super(paramLayoutInflater, R.layout.buy_month_item);
    }

    @Override
    protected final void bind(int paramInt, Object paramObject)
    {
        MonthChargePlan localMonthChargePlan = (MonthChargePlan)paramObject;
        // All steps share one try, so a failure at any step stops binding there and leaves the
        // later views of this row unchanged.
        try
        {
            setText(0, localMonthChargePlan.getMonthly() + "个月");
            setText(1, "￥" + UserManager.formatPrice(localMonthChargePlan.getPrice()));
            BonusGift localBonusGift = localMonthChargePlan.getBonusGift();
            if (localBonusGift != null)
            {
                // generalPresent and activityPresent gifts are formatted the same way. A voucher
                // value gets "00" appended, so a value of 5 shows "+500书券", and any other content
                // type shows as VIP days, for example "+vip30天". Other gift types leave index 2
                // untouched.
                if ("generalPresent".equals(localBonusGift.getType()))
                {
                    String str3;
                    if ("voucher".equals(localBonusGift.getContentType()))
                    {
                        StringBuilder localStringBuilder2 = new StringBuilder("+");
                        localStringBuilder2.append(localBonusGift.getValue());
                        localStringBuilder2.append("00书券");
                        str3 = localStringBuilder2.toString();
                    }
                    else
                    {
                        StringBuilder localStringBuilder1 = new StringBuilder("+vip");
                        localStringBuilder1.append(localBonusGift.getValue());
                        localStringBuilder1.append("天");
                        str3 = localStringBuilder1.toString();
                    }
                    setText(2, str3);
                }
                if ("activityPresent".equals(localBonusGift.getType()))
                {
                    String str4;
                    if ("voucher".equals(localBonusGift.getContentType()))
                    {
                        StringBuilder localStringBuilder4 = new StringBuilder("+");
                        localStringBuilder4.append(localBonusGift.getValue());
                        localStringBuilder4.append("00书券");
                        str4 = localStringBuilder4.toString();
                    }
                    else
                    {
                        StringBuilder localStringBuilder3 = new StringBuilder("+vip");
                        localStringBuilder3.append(localBonusGift.getValue());
                        localStringBuilder3.append("天");
                        str4 = localStringBuilder3.toString();
                    }
                    setText(2, str4);
                }
            }
            else if (TextUtils.isEmpty(localMonthChargePlan.getDes()))
            {
                setVisible(2, true);
            }
            else
            {
                // The description goes through UserManager.formatNumber and also gets "00"
                // appended, so a formatted "3" gives "赠300书券".
                StringBuilder localStringBuilder5 = new StringBuilder("赠");
                localStringBuilder5.append(UserManager.formatNumber(localMonthChargePlan.getDes()));
                localStringBuilder5.append("00书券");
                setText(2, localStringBuilder5.toString());
            }
            String str5;
            // The first row shows a single space instead of a per-month price. Other rows divide
            // the price by the month count, so a price of 30 over 3 months reaches formatPrice as
            // 10.
            if (paramInt == 0)
            {
                getView(4, View.class).setVisibility(View.VISIBLE);
                str5 = " ";
            }
            else
            {
                getView(4, View.class).setVisibility(View.VISIBLE);
                StringBuilder localStringBuilder6 = new StringBuilder("每月仅需");
                localStringBuilder6.append(UserManager.formatPrice(localMonthChargePlan.getPrice() / localMonthChargePlan.getMonthly()));
                localStringBuilder6.append("元");
                str5 = localStringBuilder6.toString();
            }
            setText(4, str5);
            // The row equal to selectedIndex gets open_month_noselected and every other row gets
            // open_month_selected; -1 matches no row.
            if (this.selectedIndex == paramInt)
            {
                ((ImageView)getView(3, View.class)).setImageResource(R.drawable.open_month_noselected);
                return;
            }
            ((ImageView)getView(3, View.class)).setImageResource(R.drawable.open_month_selected);
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    @Override
    protected final int[] getViewIds()
    {
        // Indices in bind follow this order: 0 month count, 1 total price, 2 bonus text, 3
        // selection icon, 4 per-month price.
        return new int[] { R.id.buy_month_count_tv, R.id.buy_month_pay_money_tv, R.id.buy_monty_send_vour_tv,
                R.id.iv_month_select, R.id.buy_month_every_pay_tv };
    }

    public final void setSelectedIndex(int paramInt)
    {
        this.selectedIndex = paramInt;
        notifyDataSetChanged();
    }
}
