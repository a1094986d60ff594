/*
 * Loads a remote image into this MaskAbleImageView through the Universal Image Loader singleton.
 * Every setter funnels into the three-argument setImageUrl. That method builds display options
 * with memory and disk caching, an optional loading placeholder and an optional displayer from
 * getPostProcessor. setApiImageUrl only prefixes the path with ApiService.IMG_BASE_URL before
 * passing it on.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sollalix.zhuishushenqi.api.ApiService;

public class SmartImageView extends MaskAbleImageView
{
  public SmartImageView(Context context)
  {
    super(context);
  }

  public SmartImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public SmartImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void setApiImageUrl(String path, int defaultImage)
  {
    setImageUrl(ApiService.IMG_BASE_URL + path, defaultImage);
  }

  public void setImageUrl(String url, int defaultImage)
  {
    setImageUrl(url, defaultImage, null);
  }

  public void setImageUrl(String url, int defaultImage, ImageLoadingListener listener)
  {
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    builder.cacheInMemory(true);
    builder.cacheOnDisk(true);
    // A resource id of 0 means no placeholder, so the view keeps its current content while
    // loading; setImageUrl(String) relies on this by passing 0.
    if (defaultImage != 0)
      builder.showImageOnLoading(defaultImage);
    com.nostra13.universalimageloader.core.display.BitmapDisplayer processor = getPostProcessor();
    if (processor != null)
      builder.displayer(processor);
    DisplayImageOptions options = builder.build();
    if (("Activity".equals("macServer")) && (url != null) && (url.contains("static")))
      return;
     ImageLoader.getInstance().displayImage(url, this, options, listener);
  }

  public void setImageUrl(String url)
  {
    setImageUrl(url, 0);
  }

  /**
   * Subclasses override this to supply a custom BitmapDisplayer; returning null keeps the loader's
   * default displayer.
   */
  protected com.nostra13.universalimageloader.core.display.BitmapDisplayer getPostProcessor()
  {
    return null;
  }
}
