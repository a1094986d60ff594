/*
 * Binds each BatchResponse.Batch to a list row, showing its count and a discount label, and greys
 * out rows whose batch cannot be clicked. A caller can set an override discount with setDiscount
 * plus setDiscountFlag(true) and an optional setExtraText. setSelectedPosition marks one row and
 * redraws the list. The theme text colors for enabled and disabled rows are read once, in the
 * constructor.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BatchResponse;
import com.sollalix.zhuishushenqi.util.BindingAdapter;

import java.text.DecimalFormat;

import base.common.util.prefs.ChapterCache;

public final class BatchChapterAdapter extends BindingAdapter
{
    private Activity activity;
    private float discount;
    private String extraText;
    private boolean hasDiscount = false;
    private boolean discountFlag = false;
    /**
     * -1 matches no row, so no selection marker shows until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private int textColor;
    private int disabledTextColor;

    public BatchChapterAdapter(Activity paramActivity, LayoutInflater paramLayoutInflater, int paramInt1, int paramInt2)
    {
        super(paramLayoutInflater, R.layout.new_batch_choose_chapter_item);
        this.activity = paramActivity;
        // paramInt2 is passed through to ChapterCache.getThemeColor with each theme attribute;
        // paramInt1 is not read.
        this.textColor = ChapterCache.getThemeColor(paramActivity, R.attr.dialog_text_color, paramInt2);
        this.disabledTextColor = ChapterCache.getThemeColor(paramActivity, R.attr.dialog_text_color_disable, paramInt2);
    }

    @Override
    protected final void bind(int paramInt, Object paramObject)
    {
        BatchResponse.Batch localBatch = (BatchResponse.Batch)paramObject;
        String str2;
        if (!TextUtils.isEmpty(localBatch.getNum() + activity.getString(R.string.no_obj_str)))
            setText(1, localBatch.getNum());
        float f3;
        // setDiscount's value replaces the per-batch text only if setDiscountFlag(true) was also
        // called. Then slot 2 shows extraText, or the formatted discount when extraText is null.
        if ((this.hasDiscount) && (this.discountFlag))
        {
            // The discount is a fraction scaled to a tenths label: 0.75 becomes 7.5, and the
            // pattern formats it as "7.5", with at least one integer digit and one decimal place.
            f3 = 10.0F * this.discount;
            DecimalFormat localDecimalFormat3 = new DecimalFormat("##0.0");
            String str1 = localDecimalFormat3.format(f3);
            if (this.extraText != null)
                setText(2, this.extraText);
            else
                setText(2, str1 + activity.getString(R.string.chapter_discount_str));
        }
        else
        {
            // Zero and one both read as no discount, within 0.0001 to absorb float error: 0.0 and
            // 1.0 both give "无折扣", while 0.75 gives "7.5" followed by the discount suffix.
            if ((-0.0001F < localBatch.getDiscount()) && (localBatch.getDiscount() < 0.0001F))
            {
                str2 = "无折扣";
            }
            else if (Math.abs(1.0F - localBatch.getDiscount()) < 0.0001F)
            {
                str2 = "无折扣";
            }
            else
            {
                float f1 = 10.0F * localBatch.getDiscount();
                DecimalFormat localDecimalFormat2 = new DecimalFormat("##0.0");
                String str3 = localDecimalFormat2.format(f1);
                StringBuilder localStringBuilder = new StringBuilder();
                localStringBuilder.append(str3).append(activity.getString(R.string.chapter_discount_str));
                str2 = localStringBuilder.toString();
            }
            setText(2, str2);
        }
        // Clickable rows get the enabled color and show the marker at index 3 only on the selected
        // position; unclickable rows are disabled, use the disabled color and hide the marker even
        // when selected.
        if (localBatch.isCanClick())
        {
            getView(0, View.class).setEnabled(true);
            getView(1, TextView.class).setTextColor(this.textColor);
            getView(2, TextView.class).setTextColor(this.textColor);
            if (this.selectedPosition == paramInt)
            {
                getView(3, View.class).setVisibility(View.VISIBLE);
                return;
            }
            getView(3, View.class).setVisibility(View.GONE);
            return;
        }
        getView(0, View.class).setEnabled(false);
        getView(3, View.class).setVisibility(View.GONE);
        getView(1, TextView.class).setTextColor(this.disabledTextColor);
        getView(2, TextView.class).setTextColor(this.disabledTextColor);
    }

    public final void setExtraText(String paramString)
    {
        // Takes priority over the formatted override discount in bind, but only while the override
        // is active.
        this.extraText = paramString;
    }

    @Override
    protected final int[] getViewIds()
    {
        // The order of these ids matches the indices used in bind: 0 row layout, 1 left text, 2
        // right text, 3 selection marker.
        return new int[] { R.id.new_batch_choose_item_layout, R.id.new_batch_choose_item_left_tv,
                R.id.new_batch_choose_item_right_tv, R.id.chapter_choosing };
    }

    public final void setSelectedPosition(int paramInt)
    {
        this.selectedPosition = paramInt;
        // Rebinds the visible rows so the marker moves at once.
        notifyDataSetChanged();
    }

    /**
     * Only the fraction is stored; the boolean argument is not read, and the value has no effect
     * until setDiscountFlag(true) is called.
     */
    public final void setDiscount(float paramFloat, boolean paramBoolean)
    {
        this.discount = paramFloat;
        this.hasDiscount = true;
    }

    public final void setDiscountFlag(boolean paramBoolean)
    {
        this.discountFlag = paramBoolean;
    }
}
