/*
 * Shows a list of charge plans, one row per ChargePlan, with the currency amount, an optional
 * bonus voucher line, a description, a formatted price and a selection icon. setPlans supplies the
 * array that getCount, getItem and getView index directly, so it must be set before the adapter is
 * attached to a list. selectedId is only stored and returned here; getView takes the icon from
 * each plan's own isSelect flag.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.ChargePlan;
import com.sollalix.zhuishushenqi.util.UserManager;

public final class ChargePlanAdapter extends BaseAdapter
{
  /**
   * Held by reference, and setPlans does not call notifyDataSetChanged, so the caller must do that
   * for a new array to be drawn.
   */
  private ChargePlan[] plans;
  private String selectedId;
  private LayoutInflater inflater;

  public ChargePlanAdapter(Context paramContext)
  {
    this.inflater = LayoutInflater.from(paramContext);
  }

  public final String getSelectedId()
  {
    return this.selectedId;
  }

  public final void setSelectedId(String paramString)
  {
    this.selectedId = paramString;
  }

  public final void setPlans(ChargePlan[] paramArrayOfChargePlan)
  {
    this.plans = paramArrayOfChargePlan;
  }

  public final ChargePlan[] getPlans()
  {
    return this.plans;
  }

  @Override
  public final int getCount()
  {
    return this.plans.length;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return this.plans[paramInt];
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // Row ids are positions, so they change whenever the array order changes.
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ChargePlan localChargePlan = this.plans[paramInt];
    ViewHolder localViewHolder;
    // A new row is inflated and its views are looked up once, then cached in the tag; recycled
    // rows read the cached holder instead.
    if (paramView == null)
    {
      localViewHolder = new ViewHolder();
      // Inflated without a parent, so the root layout parameters from the layout file are not
      // applied.
      View localView = this.inflater.inflate(R.layout.buy_charge_item, null);
      localViewHolder.currencyText = ((TextView)localView.findViewById(R.id.buy_currency_tv));
      localViewHolder.voucherText = ((TextView)localView.findViewById(R.id.buy_voucher_tv));
      localViewHolder.descText = ((TextView)localView.findViewById(R.id.buy_charge_show_tv));
      localViewHolder.priceText = ((TextView)localView.findViewById(R.id.buy_charge_money_tv));
      localViewHolder.selectIcon = ((ImageView)localView.findViewById(R.id.iv_month_select));
      localView.setTag(localViewHolder);
      paramView = localView;
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    localViewHolder.currencyText.setText(localChargePlan.getCurrency() + "书币 ");
    // A voucher of 0 hides the line with GONE (8), so it takes no space; any other amount shows it
    // (VISIBLE, 0) between the two fixed labels.
    if (localChargePlan.getVoucher() != 0)
    {
      localViewHolder.voucherText.setVisibility(0);
      localViewHolder.voucherText.setText("赠" + localChargePlan.getVoucher() + "书券");
    }
    else
    {
      localViewHolder.voucherText.setVisibility(8);
    }
    localViewHolder.descText.setText(localChargePlan.getDes());
    // The price goes through UserManager.formatPrice and is prefixed with the yuan sign.
    localViewHolder.priceText.setText("￥" + UserManager.formatPrice(localChargePlan.getPrice()));
    if (localChargePlan.isSelect())
      localViewHolder.selectIcon.setImageResource(R.drawable.open_month_noselected);
    else
      localViewHolder.selectIcon.setImageResource(R.drawable.open_month_selected);
    return paramView;
  }

  /**
   * Caches the five views found at inflation so recycled rows skip findViewById.
   */
  public final class ViewHolder
  {
    public TextView currencyText;
    public TextView voucherText;
    public TextView descText;
    public TextView priceText;
    public ImageView selectIcon;
  }
}
