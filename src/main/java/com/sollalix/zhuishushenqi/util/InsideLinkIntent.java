/*
 * Builds an Intent for an in-app InsideLink: a BOOK link targets NewBookInfoActivity with the link
 * value as the "book_id" extra.
 */
package com.sollalix.zhuishushenqi.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sollalix.zhuishushenqi.exception.UnImplementException;
import com.sollalix.zhuishushenqi.model.InsideLink;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;

@SuppressLint({"ParcelCreator"})
public class InsideLinkIntent extends Intent
{
  private final Context context;

  public InsideLinkIntent(Context paramContext, InsideLink paramInsideLink)
    throws UnImplementException
  {
    this.context = paramContext;
    switch (paramInsideLink.getType())
    {
    case BOOK:
      setComponent(new ComponentName(this.context, NewBookInfoActivity.class));
      putExtra("book_id", paramInsideLink.getValue());
      break;
    // These types give an intent with no component or extras, while any other type throws
    // UnImplementException.
    case POST_HELP:
    case POST_REVIEW:
    case BOOKLIST:
      break;
    default:
      throw new UnImplementException("Not implement");
    }
  }
}
