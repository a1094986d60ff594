/*
 * Footer panel for the cartoon reader, inflated from its own layout with five text views looked up
 * once in the constructor. setViewData fills all of them in one pass: plain text for the title,
 * subtitle and extra fields, content colored up to highlightEnd, and a footer taken from the
 * shared ChapterCache.footerText.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;

public class CartoonBottomView extends LinearLayout
{
  private TextView titleView;
  private TextView contentView;
  private TextView subtitleView;
  private TextView extraView;
  private TextView footerView;

  public CartoonBottomView(Context context)
  {
    super(context);
    LayoutInflater.from(getContext()).inflate(R.layout.cartoon_bottom_view_layout, this);
    this.titleView = ((TextView)findViewById(R.id.cartoon_tv_show1));
    this.contentView = ((TextView)findViewById(R.id.cartoon_tv_show2));
    this.subtitleView = ((TextView)findViewById(R.id.cartoon_tv_show3));
    this.extraView = ((TextView)findViewById(R.id.cartoon_tv_show4));
    this.footerView = ((TextView)findViewById(R.id.cartoon_tv_show5));
  }

  /**
   * highlightEnd must lie between 0 and content.length(), because setSpan rejects a range past the
   * end of the text. For example, content "12/40" with highlightEnd 2 colors only "12". A null
   * shared footer text is shown as empty.
   */
  public void setViewData(String title, String content, String subtitle, String extra, int highlightEnd)
  {
    this.titleView.setText(title);
    this.subtitleView.setText(subtitle);
    this.extraView.setText(extra);
    SpannableStringBuilder builder = new SpannableStringBuilder(content);
    builder.setSpan(new ForegroundColorSpan(-65536), 0, highlightEnd, 33);
    this.contentView.setText(builder);
    TextView textView = this.footerView;
    String footer;
    if (ChapterCache.footerText == null)
      footer = "";
    else
      footer = ChapterCache.footerText;
    textView.setText(footer);
  }
}
