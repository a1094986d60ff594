/*
 * Inflates its row layout into itself, then fills the title and, when given, the arrow text from
 * XML attributes at construction. The balance keeps the layout's text until setBalance or
 * setBalanceDefault is called. getArrowView exposes the arrow so a screen can attach its own click
 * handling.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

/**
 * One row of the pay account screen: a title, a balance and an arrow (its text set by
 * sectionArrow; the currency row's is the recharge button).
 */
public class PaySectionItem extends LinearLayout {
    private TextView balanceText;
    private TextView arrow;

    public PaySectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pay_section_item, this, true);
        balanceText = (TextView) findViewById(R.id.section_balance);
        arrow = (TextView) findViewById(R.id.arrow);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PaySectionItem);
        ((TextView) findViewById(R.id.section_title)).setText(a.getString(R.styleable.PaySectionItem_sectionTitle));
        String arrowText = a.getString(R.styleable.PaySectionItem_sectionArrow);
        // A missing sectionArrow attribute leaves the arrow text the layout already has.
        if (arrowText != null)
            arrow.setText(arrowText);
        // The TypedArray is recycled after its last read, since obtainStyledAttributes requires
        // it.
        a.recycle();
    }

    public void setBalanceDefault() {
        balanceText.setText("--");
    }

    public void setBalance(String balance) {
        balanceText.setText(balance);
    }

    public View getArrowView() {
        return arrow;
    }
}
